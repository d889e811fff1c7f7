package com.dalrolio.timeline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalrolio.timeline.manager.UserManager;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import forum.server.ForumServer;

/** The forum stand-in for the timeline's tests and the start: started, emptied, waited on. */
public final class Forum {
    private Forum() {
    }

    /** Starts the forum server with fresh data and no timeline user yet. */
    public static ForumServer start() {
        ForumServer server = ForumServer.start();
        server.reset();
        UserManager.getInstance().user = null;
        UserManager.getInstance().topiclikelist.clear();
        for (String host : new String[]{ForumServer.COMMON, ForumServer.CONFIG, ForumServer.OPEN}) {
            FirebaseDatabase.getInstance("https://" + host + "/").goOffline();
        }
        return server;
    }

    /** Another player, as the server keeps them. */
    public static void user(ForumServer server, String uid, String name) {
        com.google.gson.JsonObject u = new com.google.gson.JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("nickName", name);
        server.write(ForumServer.COMMON, "coreData/user/" + uid, u);
    }

    /** A comment of a topic, as the server keeps it. */
    public static void comment(ForumServer server, String id, String topicId, String uid, String text, long time) {
        com.google.gson.JsonObject c = new com.google.gson.JsonObject();
        c.addProperty("id", id);
        c.addProperty("topicId", topicId);
        c.addProperty("createUid", uid);
        c.addProperty("commentContent", text);
        c.addProperty("createTime", time);
        c.addProperty("lastUpdateTime", time);
        server.write(ForumServer.COMMON, "coreData/comment/" + id, c);
    }

    /** A topic on the forum, as the server keeps it. */
    public static void topic(ForumServer server, String id, String uid, String text, long time) {
        com.google.gson.JsonObject t = new com.google.gson.JsonObject();
        t.addProperty("id", id);
        t.addProperty("createUid", uid);
        t.addProperty("text", text);
        t.addProperty("topicType", 1);
        t.addProperty("createTime", time);
        t.addProperty("lastUpdateTime", time);
        server.write(ForumServer.COMMON, "coreData/topic/" + id, t);
    }

    /** Turns a game switch on, as the switch server would. */
    public static void switchOn(String name) {
        com.dalrolio.chatservice.gswitch.SwitchManager.setNativeSwitch(name, true);
    }

    public static void switchOff(String name) {
        com.dalrolio.chatservice.gswitch.SwitchManager.setNativeSwitch(name, false);
    }

    /** Ends a test's forum session: listeners dropped, answers still on their way let in. */
    public static void finish() {
        for (String host : new String[]{ForumServer.COMMON, ForumServer.CONFIG, ForumServer.OPEN}) {
            FirebaseDatabase.getInstance("https://" + host + "/").goOffline();
        }
        settle(500);
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending network answers arrive for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether the view shows a loaded picture of that colour (the placeholders are purple and blue). */
    public static boolean shows(ImageView view, int color) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
    }

    /** A picture of the activity's window, written to target/<name>.png. */
    public static File png(Activity activity, String name) throws Exception {
        View top = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), 1), Math.max(top.getHeight(), 1), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
