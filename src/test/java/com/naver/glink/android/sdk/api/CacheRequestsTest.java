/*
 * Checks how CacheRequests caches a channel's cafe response against the CafeServer, with the SDK
 * opened before each test. load asks for a channel's cafe and waits until its onSuccess has added
 * a new entry, then returns that entry. cafeCalls counts server requests ending in "cafe.json",
 * which separates cache hits from real fetches. The tests cover one fetch per channel until the
 * caches are cleared, and switching to another channel. After a switch they also check the
 * response's tag, the cached channel response, a warning toast and the activity's locale.
 */
package com.naver.glink.android.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.naver.glink.android.sdk.GlinkRun;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CacheRequestsTest extends GlinkRun {
    /**
     * Holds every response in arrival order. Comparing sizes detects a repeated load even when it
     * returns the same cached instance.
     */
    private final List<Responses.CafeResponse> loaded = new ArrayList<>();

    @Before
    public void openTheSdk() {
        GlinkSdk.open(activity);
    }

    private Responses.CafeResponse load(String channelCode) {
        int before = loaded.size();
        CacheRequests.loadCafeResponse(activity, channelCode, new RequestListener<Responses.CafeResponse>() {
            @Override
            public void onSuccess(Responses.CafeResponse response) {
                loaded.add(response);
            }
        });
        waitFor("the cafe", () -> loaded.size() > before);
        return loaded.get(loaded.size() - 1);
    }

    private int cafeCalls() {
        int calls = 0;
        for (String request : server.requests) {
            calls += request.endsWith("cafe.json") ? 1 : 0;
        }
        return calls;
    }

    @Test
    public void aChannelsCafeIsAskedForOnceUntilTheCachesAreCleared() {
        Responses.CafeResponse first = load("en");
        // assertSame shows the second load returned the cached instance, and cafeCalls stays at 1.
        assertSame(first, load("en"));
        assertEquals(1, cafeCalls());
        assertEquals(11, CacheRequests.getChannelId());

        CacheRequests.clearAllCaches();
        // Clearing the caches also resets the channel id to -1, so the next load goes back to the
        // server.
        assertEquals(-1, CacheRequests.getChannelId());
        load("en");
        assertEquals(2, cafeCalls());
    }

    @Test
    public void anotherChannelIsTaggedWithItsLanguageAndWarnsOfAMissingMenu() {
        load("en");
        // A different channel code is not served from the first channel's cache, which makes two
        // cafe fetches.
        Responses.CafeResponse taiwan = load("tw");

        assertEquals(2, cafeCalls());
        assertEquals(13, CacheRequests.getChannelId());
        assertEquals("zh-TW", taiwan.getTag());
        // The latest channel's response is the one held by forChannelsRequest, until
        // clearAllCaches drops it.
        assertSame(taiwan, CacheRequests.forChannelsRequest.getCachedResponse());
        assertEquals(activity.getString(R.string.not_configured_event_menu_id), ShadowToast.getTextOfLatestToast());
        // Loading the "tw" channel leaves the activity's first locale with language "zh".
        assertEquals("zh", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());

        CacheRequests.clearAllCaches();
        assertNull(CacheRequests.forChannelsRequest.getCachedResponse());
    }
}
