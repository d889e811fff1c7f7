/*
 * Starts the game as a device would, on Robolectric: the manifest's providers first, then the
 * local BI, account, cafe and forum servers, then the launcher activity, then the chat service
 * once the engine's queued work has run. It then renders the top window to target/start.png and
 * prints its texts and the engine calls recorded so far. Start runs this class through JUnit, so a
 * failure here becomes exit code 1.
 */
package com.brarorio.of.kings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.net.WebSocketManager;

import java.io.File;
import java.util.HashMap;
import java.io.FileOutputStream;
import java.time.Duration;

import com.bi.demo.collector.BiCollector;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a start: Android here is Robolectric. It starts the launcher activity that
 * the manifest names, runs the main looper a while, writes a PNG of the top window to
 * target/start.png and prints what the window shows and the calls the engine stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {
    @Test
    public void start() throws Exception {
        startProviders();
        // Set before the activity is built, so anything that reads this property during start-up
        // sees the local collector.
        System.setProperty("cok.bi.url", BiCollector.start().url());
        com.selvotix.account.AccountServer.start();
        new com.naver.cafe.CafeServer().start();
        forum.server.ForumServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is resolved from the manifest rather than named; get(0) throws if
        // the package declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Five seconds of main-looper time lets posted and delayed start-up work run; the GL
        // thread's queue is then drained and the looper idled again, since GL-thread work can post
        // back to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Cocos2dxEngine.drainGLThread();
        shadowOf(Looper.getMainLooper()).idle();
        startChatService();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog still showing covers the activity, so its window is the one pictured and
        // searched for text.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        // A view never laid out has size 0, and Bitmap.createBitmap rejects a zero width or
        // height, so the picture is at least 1 by 1.
        int width = Math.max(top.getWidth(), 1), height = Math.max(top.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        printTexts(top, "  ");
        System.out.println("engine calls:");
        for (String call : Cocos2dxEngine.calls()) {
            System.out.println("  " + call);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Android creates the content providers that the manifest declares when the process starts;
     * Robolectric leaves that to the host.
     */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        // getPackageInfo leaves providers null when the manifest declares none; each declared
        // provider is created with its own ProviderInfo, as the system would attach it.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * Once the game is up the engine starts the chat service (initSwitch with its native switches);
     * the engine stand-in points the chat at the chat server stand-in and tells the player.
     */
    private static void startChatService() throws InterruptedException {
        ChatServer server = ChatServer.start();
        // These answers are what the chat service gets back from the engine for its config URL,
        // the current player and the game-server check, so they are set before initSwitch starts
        // the chat.
        Cocos2dxEngine.answer("getChatConfigUrls", server.url());
        Cocos2dxEngine.answer("getCurrentUserInfo",
                "{\"uid\":\"1001\",\"userName\":\"Aldric\",\"lang\":\"en\",\"allianceId\":\"a7\",\"serverId\":12}");
        Cocos2dxEngine.answer("hasInfoOnGameServer", false);
        HashMap<String, String> nativeSwitches = new HashMap<>();
        nativeSwitches.put("chat_google_to_ali", "true");
        ECGNaviteAdapter.initSwitch(nativeSwitches);
        long end = System.currentTimeMillis() + 30_000;
        // Waits up to 30 seconds for the websocket to open, idling the main looper on each pass so
        // callbacks posted to it run; on timeout the summary reports "not connected" rather than
        // failing.
        while (WebSocketManager.getInstance().getState() != WebSocketManager.STATE_OPEN && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("chat service: switches " + (SwitchManager.isInitSuccess() ? "loaded" : "not loaded")
                + " from " + server.url() + ", global config " + (ConfigManager.getInstance().isInitResult() ? "parsed" : "not parsed")
                + ", websocket " + (WebSocketManager.getInstance().getState() == WebSocketManager.STATE_OPEN
                ? "connected to " + WebSocketManager.getInstance().getCurrentServerInfo() : "not connected"));
    }

    private static void printTexts(View view, String indent) {
        // Prints each non-empty TextView depth first; the indent is passed down unchanged, so the
        // output stays flat.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
