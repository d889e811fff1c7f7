/*
 * Checks how the timeline creates its user against a local forum server. A new game player is
 * registered and then loaded, a player already stored is loaded without registering again, and a
 * refused registration reports failure. Each test starts from an opened game activity and a reset
 * forum. Each test ends by taking Firebase offline and letting pending answers settle.
 */
package com.dalrolio.timeline.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalrolio.chatservice.host.ITimeLine;
import com.dalrolio.optc.log.SharePrefrenceUtil;
import com.dalrolio.timeline.Forum;
import com.mellaren.of.kings.COK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import forum.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class TimeLineImplTest {
    private ForumServer forum;
    private Application app;
    private ITimeLine.Listener listener;

    @After
    public void tearDown() {
        Forum.finish();
    }

    @Before
    public void setUp() {
        Robolectric.buildActivity(COK.class).setup();
        app = RuntimeEnvironment.getApplication();
        forum = Forum.start();
    }

    /**
     * Creates the timeline user and waits until either callback fires; index 0 is set on success
     * and index 1 on failure, so each test checks the one it expects.
     */
    private boolean[] createUser(String gameUid) {
        final boolean[] result = new boolean[2];
        // a field: the timeline keeps only a weak reference to the listener
        listener = new ITimeLine.Listener() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFailed() {
                result[1] = true;
            }
        };
        ITimeLine.Factory.instance().createUser(app, gameUid, "7", "Knight", listener);
        Forum.waitFor("the user", () -> result[0] || result[1]);
        return result;
    }

    @Test
    public void aNewPlayerIsRegisteredThenLoadedFromTheForum() {
        assertTrue(createUser("g1001")[0]);

        assertTrue(ITimeLine.Factory.instance().hasUser());
        // The forum uid is stored per game uid under timeline_ followed by that uid, and the
        // loaded user must carry the same uid.
        String uid = SharePrefrenceUtil.getString(app, "timeline_g1001", "");
        assertEquals(uid, UserManager.getInstance().user.getUid());
        assertEquals("Knight", UserManager.getInstance().user.getNickName());
        // Exactly one request reached the forum, and it is the user/create registration.
        assertEquals(1, forum.received.size());
        assertTrue(forum.received.get(0).startsWith("user/create "));
    }

    @Test
    public void aKnownPlayerIsLoadedWithoutRegisteringAgain() {
        createUser("g1002");
        // Clearing the recorded requests and the in-memory user leaves only the stored uid, so the
        // second create must load from it; an empty request list shows that no registration was
        // sent.
        forum.received.clear();
        UserManager.getInstance().user = null;
        UserManager.getInstance().topiclikelist.clear();

        assertTrue(createUser("g1002")[0]);

        assertTrue(forum.received.isEmpty());
        assertEquals("Knight", UserManager.getInstance().user.getNickName());
    }

    @Test
    public void aRefusedRegistrationFailsAndLeavesNoUser() {
        SharePrefrenceUtil.putString(app, "timeline_g1003", "");
        // A create with an empty game uid ends in onFailed, and no user is left behind.
        boolean[] result = createUser("");

        assertTrue(result[1]);
        assertFalse(ITimeLine.Factory.instance().hasUser());
    }
}
