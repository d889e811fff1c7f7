package com.dalrolio.chatservice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.chatfloat.ChatFloatManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.mellaren.of.kings.COK;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Starts the game and then the chat service as the engine does, against the chat server stand-in. */
public final class ChatTestSupport {
    public static final String PLAYER = "{\"uid\":\"1001\",\"userName\":\"Aldric\",\"lang\":\"en\","
            + "\"allianceId\":\"a7\",\"serverId\":12}";

    private ChatTestSupport() {
    }

    /** The server stand-in, back to its defaults, and the game started with the engine's answers. */
    public static ChatServer startGame() {
        WebSocketManager.getInstance().close();
        ChatServer server = ChatServer.start();
        server.reset();
        // The chat service's singletons outlive a test; the private and group chats of an earlier one go.
        for (ChatChannel channel : ChannelManager.getInstance().getAllMessageChannel()) {
            ChannelManager.getInstance().deleteChannel(channel);
            WebSocketManager.getInstance().leaveRoom(channel.channelID);
        }
        // The emoji manager loads its providers at its first switch init, as a new process's does.
        EmojiManager.reset();
        Cocos2dxEngine.clear();
        Cocos2dxEngine.answer("getChatConfigUrls", server.url());
        Cocos2dxEngine.answer("getCurrentUserInfo", PLAYER);
        Cocos2dxEngine.answer("hasInfoOnGameServer", false);
        Robolectric.buildActivity(COK.class).setup();
        // The team panel's container is built anew on this host activity, as in a new process.
        ChatFloatManager.getInstance().destroyChatFloat(ChatServiceController.hostActivity);
        return server;
    }

    /** The engine's initSwitch with its native switches; the chat servers are reached through it. */
    public static void initSwitch(String... keyValues) {
        HashMap<String, String> switches = new HashMap<>();
        switches.put("chat_google_to_ali", "true");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            switches.put(keyValues[i], keyValues[i + 1]);
        }
        ECGNaviteAdapter.initSwitch(switches);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether one request or frame the server received holds every part. */
    public static boolean received(ChatServer server, String... parts) {
        synchronized (server.received) {
            for (String text : server.received) {
                if (Arrays.stream(parts).allMatch(text::contains)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** The first view of the type at or below view, depth first, that passes the test. */
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, found -> true);
    }
}
