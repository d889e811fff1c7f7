/*
 * Tests AmazonNotificationManager's static entry points by checking the engine calls that
 * Cocos2dxEngine records and the posts that a ChatServer receives. Tests that need the chat server
 * call startChat first, then wait by polling, because registration results arrive asynchronously.
 * Static state outlives each test, so setUp and startChat clear the engine recording, and tearDown
 * resets IF.isPrivacyAgreed and PushInfoManager's sUpload flag.
 */
package org.dalvaria.notifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.ChatTestSupport;
import com.dalrolio.chatservice.push.PushInfoManager;
import com.mellaren.of.kings.COK;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonNotificationManagerTest {
    /**
     * Built fresh in setUp, then replaced in startChat by the instance IF.getInstance() returns,
     * so install() changes that activity's package manager.
     */
    private COK game;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume; clearing afterwards drops
        // the engine calls of that start.
        game = Robolectric.buildActivity(COK.class).setup().get();
        Cocos2dxEngine.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Static flags persist between tests in one runner, and
        // thePushTypeFollowsWhatTheDeviceOffers sets this one to true.
        IF.isPrivacyAgreed = false;
        // As in a fresh process, no registration has been sent yet.
        Field sent = PushInfoManager.class.getDeclaredField("sUpload");
        // The field is private, so reflection needs access; set(null, ...) works because the field
        // is static.
        sent.setAccessible(true);
        sent.set(null, false);
    }

    /** The game with its chat service started, so registrations go straight to the chat server. */
    private ChatServer startChat() {
        ChatServer server = ChatTestSupport.startGame();
        // The chat start may make a different activity current, so the field follows
        // IF.getInstance().
        game = (COK) IF.getInstance();
        ChatTestSupport.initSwitch();
        // The login follows this start's config init; hasInit() may still hold an earlier test's.
        ChatTestSupport.waitFor("the chat login", () -> ChatTestSupport.received(server, "\"cmd\":\"login\""));
        // Dropping the login's engine calls leaves only those of the test's own actions for
        // awaitEngineCall to match.
        Cocos2dxEngine.clear();
        return server;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package with the shadow package manager makes the game's package manager
        // report it as installed.
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /**
     * Polls up to 500 rounds of 10 ms sleeps, about five seconds, and returns the first recorded
     * call with the prefix; the AssertionError lists every call seen.
     */
    private String awaitEngineCall(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Idling runs tasks posted to the main thread, such as results handed back from
            // background threads, before the recording is read.
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : Cocos2dxEngine.calls()) {
                if (call.startsWith(prefix)) return call;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + Cocos2dxEngine.calls());
    }

    @Test
    public void aLoginRegistersWithGooglePlayServicesAndHandsTheIdToTheEngineAndTheChatServer() throws Exception {
        ChatServer server = startChat();
        install("com.google.android.gms");

        AmazonNotificationManager.doWhenLogin();

        String call = awaitEngineCall("nativeSetGcmRegisterIdWithreason(");
        // The id must start with APA91b followed by word characters, and the second argument must
        // be 6.
        assertTrue(call, call.matches("nativeSetGcmRegisterIdWithreason\\(APA91b\\w+, 6\\)"));
        // For "nativeSetGcmRegisterIdWithreason(APA91bXy, 6)" this takes the text between '(' and
        // ',', giving "APA91bXy".
        String id = call.substring(call.indexOf('(') + 1, call.indexOf(','));
        ChatTestSupport.waitFor("the token post", () -> ChatTestSupport.received(server, "\"token\":\"" + id + "\""));
        assertTrue(ChatTestSupport.received(server, "\"platForm\":\"googleGcm\""));
    }

    @Test
    public void thePushTypeFollowsWhatTheDeviceOffers() {
        install("com.google.android.gms");
        assertEquals(AmazonNotificationManager.PushType.FCM, AmazonNotificationManager.getPushType());

        shadowOf(game.getPackageManager()).deletePackage("com.google.android.gms");
        install("com.google.android.gsf");
        // With only the gsf package installed and the privacy flag still false, the type stays
        // FCM.
        assertEquals("GCM waits for the privacy agreement", AmazonNotificationManager.PushType.FCM,
                AmazonNotificationManager.getPushType());
        IF.isPrivacyAgreed = true;
        assertEquals(AmazonNotificationManager.PushType.GCM, AmazonNotificationManager.getPushType());
    }

    @Test
    public void baiduAndAmazonIdsReachTheEngineAndTheChatServerUnderTheirNames() {
        ChatServer server = startChat();

        AmazonNotificationManager.doWhenRegisteredBaidu("channel-9", "user-4");
        // An empty channel id appears as reason 1 in the engine call, where the non-empty one gave
        // 0.
        AmazonNotificationManager.doWhenRegisteredBaidu("", "user-4");
        AmazonNotificationManager.doWhenRegisteredADM("amzn1.adm-registration");

        // Only nativeSet calls are kept, in recording order, so the list fixes both their order
        // and their count of three.
        assertEquals(List.of("nativeSetBaiduRegisterIdWithReason(channel-9, user-4, 0)",
                "nativeSetBaiduRegisterIdWithReason(, user-4, 1)",
                "nativeSetADMRegisterId(amzn1.adm-registration)"), Cocos2dxEngine.calls().stream()
                .filter(call -> call.startsWith("nativeSet")).collect(Collectors.toList()));
        ChatTestSupport.waitFor("the Baidu post", () -> ChatTestSupport.received(server,
                "\"baiduUserId\":\"user-4\",\"baiduChannelId\":\"channel-9\""));
        ChatTestSupport.waitFor("the Amazon post", () -> ChatTestSupport.received(server,
                "\"token\":\"amzn1.adm-registration\""));
    }

    @Test
    public void aPushMessageRaisesANoticeThatOpensTheGame() {
        // The 3 is the notification id, read back by getNotification(3); "ads-7" must come back as
        // the intent's cok_push_type extra.
        AmazonNotificationManager.doWhenGetMsg(game, "Your city is under attack", 3, "ads-7");

        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getNotification(3);
        assertEquals(game.getString(R.string.notification_channel_id), notice.getChannelId());
        assertEquals(R.drawable.notification_icon, notice.getSmallIcon().getResId());
        assertEquals("Your city is under attack", notice.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the intent wrapped in the notice's PendingIntent, which is what a
        // tap would launch.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(COK.class.getName(), open.getComponent().getClassName());
        assertEquals("ads-7", open.getStringExtra("cok_push_type"));
    }
}
