package com.dalrolio.timeline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.dalrolio.timeline.manager.UserManager;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import forum.server.ForumServer;

/** The forum stand-in for the timeline's tests and the start: started, emptied, waited on. */
public final class Forum {
    private static Glide redirected;
    private Forum() {
    }

    /** Starts the forum server with fresh data, no timeline user yet, and sends Glide's image-store URLs to it. */
    public static ForumServer start(Context context) {
        ForumServer server = ForumServer.start();
        server.reset();
        UserManager.getInstance().user = null;
        UserManager.getInstance().topiclikelist.clear();
        for (String host : new String[]{ForumServer.COMMON, ForumServer.CONFIG, ForumServer.OPEN}) {
            FirebaseDatabase.getInstance("https://" + host + "/").goOffline();
        }
        Glide glide = Glide.get(context);
        if (glide != redirected) {
            redirected = glide;
            final String images = server.baseUrl() + "/s3/";
            glide.getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
                @Override
                public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
                    final HttpGlideUrlLoader http = new HttpGlideUrlLoader();
                    return new ModelLoader<GlideUrl, InputStream>() {
                        @Override
                        public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                            return http.buildLoadData(new GlideUrl(url.toStringUrl().replace("https://s3.amazonaws.com/", images)), width, height, options);
                        }

                        @Override
                        public boolean handles(GlideUrl url) {
                            return true;
                        }
                    };
                }

                @Override
                public void teardown() {
                }
            });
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
