/*
 * Tests the video features the game reaches through the native adapter. These are the launch
 * video, downloaded from the config and shown over the game at later starts, and the rules that
 * decide whether it may play. They also cover the new-player guide video, an inline video, and the
 * reward video screen with its countdown. Most tests start the game with a local chat server and
 * wait for the chat login. They then call the adapter and check the views added to the window and
 * the calls recorded by the scripted engine. Singletons outlive a test, so the splash manager and
 * the file provider cache are reset by reflection.
 */
package com.dalrolio.chatservice.chatui.video;

import static com.dalrolio.chatservice.ChatTestSupport.find;
import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoStore;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoStrategy;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.util.MathUtil;
import com.dalrolio.chatservice.view.AdMobVideoActivity;
import com.dalrolio.chatservice.view.video.FullScreenVideoFloatView;
import com.mellaren.of.kings.COK;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** Videos the game asks for: the launch video's rules, the guide video, an inline video, the reward video. */
@RunWith(RobolectricTestRunner.class)
public class VideoManagerTest {
    /**
     * Starts the game and chat. A non-null launch video object is put into the server config
     * before initSwitch, so chat receives it with the rest of the config at login.
     */
    private static ChatServer startChat(JSONObject launchVideo) throws Exception {
        ChatServer server = startGame();
        if (launchVideo != null) {
            server.config.put("launchVideo", launchVideo);
        }
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        return server;
    }

    /**
     * Returns the views added through the activity's window manager, read from its Robolectric
     * shadow. The full-screen launch overlay and the guide player are looked for here.
     */
    private static java.util.List<View> windowViews(Activity activity) {
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                activity.getWindowManager())).getViews();
    }

    /**
     * A new process's splash manager: here the video manager outlives a test, and its splash
     * manager keeps the context of the test that made it and the video it played.
     */
    @After
    public void newSplashManager() throws Exception {
        // The manager is a singleton, so its private field is replaced by reflection.
        Field splash = VideoManager.class.getDeclaredField("mSplashManager");
        splash.setAccessible(true);
        splash.set(VideoManager.getInstance(), new SplashVideoManager());
    }

    @Test
    public void startWithoutLaunchVideoTellsTheGameItFinished() throws Exception {
        // With no launchVideo section in the config, the game is told that the launch video
        // finished and playing never starts.
        startGame();
        Cocos2dxEngine.drainGLThread();
        assertTrue(Cocos2dxEngine.calls().contains("playLaunchVideoFinish()"));
        assertFalse(Cocos2dxEngine.calls().contains("startPlayLaunchVideo()"));
    }

    @Test
    public void launchVideoOfTheConfigIsDownloadedThenPlayedOverTheGameUntilItEndsOrIsSkipped() throws Exception {
        // A local chat server instance serves the clip bytes. The config's md5 is computed from
        // the same string, so the downloaded file matches it.
        String video = "\0\0\0\30ftypisom launch video";
        String url = ChatServer.start().offerFile("launch.mp4", video.getBytes(StandardCharsets.UTF_8));
        // The cache directory gets registered free space so the download has room to be stored.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 100, 100, 100);
        startChat(new JSONObject().put("url", url).put("md5", MathUtil.md5(video)));
        // The download counts as done once the store reports a stored path.
        waitFor("the launch video download", () -> new SplashVideoStore().getVideoPath(RuntimeEnvironment.getApplication()) != null);
        // There are two later starts: in the first the video plays to its end, in the second it is
        // skipped.
        for (boolean skip : new boolean[]{false, true}) {
            newSplashManager(); // a later start, as a new process
            // Clearing the recorded calls leaves only this start's launch video calls to compare.
            Cocos2dxEngine.clear();
            // Building the game activity again triggers the launch check. The only launch call
            // expected after draining is startPlayLaunchVideo.
            ActivityController<COK> game = Robolectric.buildActivity(COK.class).setup();
            Cocos2dxEngine.drainGLThread();
            assertEquals(Arrays.asList("startPlayLaunchVideo()"), launchVideoCalls());
            // The overlay is the FullScreenVideoFloatView that was added to the game's window.
            View overlay = windowViews(game.get()).stream().filter(v -> v instanceof FullScreenVideoFloatView).findFirst().get();
            VideoView player = find(overlay, VideoView.class);
            // The shadow player is given a 10-second length. The test then expects a game pause to
            // pause it and a resume to play it again.
            shadowOf(player).setDuration(10_000);
            game.pause();
            assertFalse(player.isPlaying());
            game.resume();
            assertTrue(player.isPlaying());
            // The first play counts down before its skip button shows; a later one offers it at once.
            View skipButton = overlay.findViewById(R.id.screen_video_skip_icon);
            assertEquals(skip, skipButton.isShown());
            if (skip) {
                skipButton.performClick();
            } else {
                // The end of the video is simulated through the completion listener the overlay
                // set on the player.
                shadowOf(player).getOnCompletionListener().onCompletion(null);
            }
            Cocos2dxEngine.drainGLThread();
            // Whether the video ends or is skipped, the game then receives playLaunchVideoFinish
            // and the overlay is gone from the window.
            assertEquals(Arrays.asList("startPlayLaunchVideo()", "playLaunchVideoFinish()"), launchVideoCalls());
            assertFalse(windowViews(game.get()).contains(overlay));
        }
    }

    /**
     * Returns the recorded engine calls whose text contains LaunchVideo, in the order they were
     * made.
     */
    private static List<String> launchVideoCalls() {
        return Cocos2dxEngine.calls().stream().filter(c -> c.contains("LaunchVideo")).collect(Collectors.toList());
    }

    @Test
    public void launchVideoRulesByStartCountDayAndTotal() {
        Context context = RuntimeEnvironment.getApplication();
        SplashVideoStore store = new SplashVideoStore();
        SplashVideoStrategy strategy = new SplashVideoStrategy(store);
        // With the interval set to 4 and 2, no recorded starts may play. A call count of 1 may not
        // play, and a call count of 2 may play again.
        store.setPlayInterval(context, 4, 2);
        assertTrue(strategy.isCanPlay(context));
        store.setPlayCallCount(context, 1);
        assertFalse(strategy.isCanPlay(context));
        store.setPlayCallCount(context, 2);
        assertTrue(strategy.isCanPlay(context));

        // With interval 1 and 2 and a day count of 2, play is refused. Interval 3 and 3 with a
        // total of 2 plays is allowed, but interval 3 and 0 with that total is not.
        store.setPlayInterval(context, 1, 2);
        store.setPlayDayCount(context, 2);
        assertFalse(strategy.isCanPlay(context));
        store.setPlayInterval(context, 3, 3);
        store.setPlayCount(context, 2);
        assertTrue(strategy.isCanPlay(context));
        store.setPlayInterval(context, 3, 0);
        assertFalse(strategy.isCanPlay(context));

        // Every 2 days: a play today filters, one on the same date of the month before does not.
        Calendar today = Calendar.getInstance();
        // Server time is pinned to a fixed noon so the day comparison does not depend on the real
        // clock. The finally block resets it to the current time for later tests.
        today.set(2026, Calendar.MARCH, 10, 12, 0);
        Calendar monthBefore = (Calendar) today.clone();
        monthBefore.add(Calendar.MONTH, -1);
        TimeManager.getInstance().setServerTimeMS(today.getTimeInMillis());
        try {
            store.setPlayInterval(context, 2, 2);
            // A previous play at the pinned time itself blocks play under the two-day interval.
            store.setPlayPreviousTime(context, today.getTimeInMillis());
            assertFalse(strategy.isCanPlay(context));
            // A play on the same day of the month before does not block, so matching day-of-month
            // alone does not count as a recent play.
            store.setPlayPreviousTime(context, monthBefore.getTimeInMillis());
            assertTrue(strategy.isCanPlay(context));
        } finally {
            TimeManager.getInstance().setServerTimeMS(System.currentTimeMillis());
        }
        store.setPlayInterval(context, 4, 2);
        // With the store disabled, the check fails.
        store.setEnable(context, false);
        assertFalse(strategy.isCanPlay(context));
    }

    /** A fresh process: the file provider keeps the roots it resolved for an earlier test of this JVM. */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map inside the androidx FileProvider. Clearing it makes the
        // next lookup resolve its roots again against this test's context.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void guideVideoIsCopiedAndPlayedOverTheGame() throws Exception {
        startChat(null);
        Activity host = ChatServiceController.hostActivity;
        forgetFileProviderRoots();
        // A guide file outside the assets, given by an absolute path. The test expects a copy of
        // it under player_guide_video in the cache.
        File source = new File(host.getFilesDir(), "guide/intro.mp4");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ECGNaviteAdapter.playNewPlayerGuideVideo(source.getAbsolutePath(), 0, 0, 640, 360, 1);
        waitFor("the guide video", () -> windowViews(host).stream().anyMatch(v -> find(v, VideoView.class) != null));
        assertTrue(new File(host.getCacheDir(), "player_guide_video/intro.mp4").isFile());

        // A path that does not exist still ends with a call to playNewPlayerGuideVideoFinish.
        ECGNaviteAdapter.playNewPlayerGuideVideo("assets/none.mp4", 0, 0, 640, 360, 1);
        Cocos2dxEngine.drainGLThread();
        assertTrue(Cocos2dxEngine.calls().stream().anyMatch(c -> c.startsWith("playNewPlayerGuideVideoFinish(")));
    }

    @Test
    public void guideVideoOfTheAssetsRootPlaysFromItsCopyAndTellsTheGameWhenDone() throws Exception {
        startChat(null);
        Activity host = ChatServiceController.hostActivity;
        forgetFileProviderRoots();
        // The copy an earlier play of the asset left in the cache.
        File copy = new File(host.getCacheDir(), "player_guide_video/intro.mp4");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        // A bare name is treated as an asset of the assets root, and the copy already in the cache
        // is what plays.
        ECGNaviteAdapter.playNewPlayerGuideVideo("intro.mp4", 0, 0, 640, 360, 1);
        waitFor("the guide video", () -> windowViews(host).stream().anyMatch(v -> find(v, VideoView.class) != null));
        VideoView player = windowViews(host).stream().map(v -> find(v, VideoView.class)).filter(v -> v != null).findFirst().get();
        // The end of the video is simulated through the player's completion listener.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        Cocos2dxEngine.drainGLThread();

        // After completion, the game is told the guide video finished, with the argument 3.
        assertTrue(Cocos2dxEngine.calls().contains("playNewPlayerGuideVideoFinish(3)"));
    }

    @Test
    public void inlineVideoIsShownInItsBoxAndStopped() throws Exception {
        startChat(null);
        Activity host = ChatServiceController.hostActivity;
        // The player for this call appears in the activity's decor view, not as a separate window
        // view, and stopVideo removes it from there.
        ECGNaviteAdapter.playVideo("file:///sdcard/clip.mp4", 10f, 20f, 300f, 200f);
        waitFor("the inline video", () -> find(host.getWindow().getDecorView(), VideoView.class) != null);
        ECGNaviteAdapter.stopVideo();
        waitFor("the video removed", () -> find(host.getWindow().getDecorView(), VideoView.class) == null);
    }

    @Test
    public void rewardVideoOpensItsScreen() throws Exception {
        ChatServer server = startChat(null);
        // The reward url opens AdMobVideoActivity with extras. peekNextStartedActivity leaves the
        // intent in place for the getNextStartedActivity that follows.
        ECGNaviteAdapter.playInsideRewardVideo(server.url() + "/assets/files/reward.mp4");
        waitFor("the reward video screen", () -> {
            Intent next = shadowOf(ChatServiceController.hostActivity).peekNextStartedActivity();
            return next != null && AdMobVideoActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent started = shadowOf(ChatServiceController.hostActivity).getNextStartedActivity();
        assertNotNull(started.getExtras());
        assertEquals(AdMobVideoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void rewardVideoCountdownGoesOnFromWhereItWasAfterTheGameComesBack() throws Exception {
        ChatServer server = startGame();
        // The switch is set before initSwitch so that chat has it when the reward screen runs.
        server.switches.put("game_reward_video_timer_ignore_is_play", true);
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        // The served name carries duration=10, and the test expects the countdown to show 9 after
        // the first second watched.
        ECGNaviteAdapter.playInsideRewardVideo(server.url() + "/assets/files/name=reward&width=1280&height=720&duration=10.mp4");
        waitFor("the reward video screen", () -> shadowOf(ChatServiceController.hostActivity).peekNextStartedActivity() != null);
        // The screen is built from the started intent so it receives the extras the adapter put
        // in.
        ActivityController<AdMobVideoActivity> screen = Robolectric.buildActivity(AdMobVideoActivity.class,
                shadowOf(ChatServiceController.hostActivity).getNextStartedActivity()).setup();
        TextView countdown = screen.get().findViewById(R.id.screen_video_count_timer);
        waitFor("a second watched", () -> "9".equals(countdown.getText().toString()));

        // A pause and resume must not restart the countdown. The next value shown must be 8, one
        // below the value before the pause.
        screen.pause().resume();
        waitFor("the countdown again", () -> !"9".equals(countdown.getText().toString()));
        String left = countdown.getText().toString();
        screen.pause().stop().destroy(); // its timer would tick on into later tests

        assertEquals("8", left);
    }
}
