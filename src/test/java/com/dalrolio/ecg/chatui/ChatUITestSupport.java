package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the game and its chat service with the chat UI switched on, as the engine does. */
public final class ChatUITestSupport {
    private ChatUITestSupport() {
    }

    public static ChatServer startChat(String... serverSwitchesOn) {
        ChatServer server = startGame();
        for (String key : serverSwitchesOn) {
            server.switches.put(key, true);
        }
        server.switches.put("new_chat_setting_android", true);
        server.switches.put("chat_ui_android_v1", true);
        initSwitch();
        waitFor("the chat UI", () -> ChatUIManager.getInstance().hasInitChatUI() && received(server, "\"cmd\":\"login\""));
        ECGNaviteAdapter.notifyUserSettingSwitchChange("new_chat_setting_android", true);
        return server;
    }

    /** The engine opens the chat for a channel type; the activity it starts is run. */
    public static <T extends Activity> T open(int channelType, Class<T> type) {
        ChatUIManager.getInstance().showChatActivity(ChatServiceController.hostActivity, channelType);
        return next(type);
    }

    /** Runs the activity the last start asked for. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getName() + ", but " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor("the screen", () -> true);
        return activity;
    }

    /** A picture of the view under target/, as the screen shows it. */
    public static File png(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** An earlier test's send in this JVM may lie within the send interval, which refuses the next. */
    public static void waitOutTheSendInterval() throws InterruptedException {
        Thread.sleep(com.dalrolio.chatservice.model.ConfigManager.sendInterval + 50);
    }
}
