/*
 * Base class for Robolectric tests that run the SDK inside the COK activity against a local
 * CafeServer. Before each test it starts the server, builds the activity through a controller and
 * resets the SDK's shared state: the sign-in token, the request caches and two configuration
 * flags. After each test it closes the SDK, drains the main looper, tears down the activity and
 * stops the server. Subclasses drive the screen through helpers that find shown TextViews by exact
 * text and click them, always idling the main looper afterwards. waitFor polls a condition under a
 * ten-second wall-clock limit, and answer sends a single SDK request and waits until it finishes.
 */
package com.naver.glink.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mellaren.of.kings.COK;
import com.naver.cafe.CafeServer;
import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.login.neoid.NeoIdSdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.dalvaria.stac.empire.common.activity.CommonActivity;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The running game (COK) with the cafe server stand-in; the forum opens in it as the game opens it. */
public abstract class GlinkRun {
    /**
     * A new server is started for each test, and tests read the state it records (requests,
     * comments, likes, uploads) to check what the SDK sent.
     */
    protected CafeServer server;
    protected Activity activity;
    private ActivityController<COK> controller;

    @Before
    public void startGameAndCafe() throws Exception {
        server = new CafeServer().start();
        // This static flag is set back to false before the activity is set up, so each test starts
        // from the same value whatever an earlier test left in it.
        CommonActivity.isInitializedRequestPermission = false;
        // setup() moves the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(COK.class).setup();
        activity = controller.get();
        // Each test starts signed out, and signIn sets a member token when a test needs one.
        NeoIdSdkManager.setToken(null);
        // Cached cafe and channel responses from an earlier test would otherwise be reused instead
        // of fetched from this test's server.
        CacheRequests.clearAllCaches();
        // These configuration fields are shared state, so each test resets them. Subclass @Before
        // methods run after this one and can override them, as the web view article test does.
        GlinkSdk.getConfiguration().webViewArticle = false;
        GlinkSdk.getConfiguration().photoViewMode = true;
    }

    @After
    public void stopCafe() {
        // The SDK is closed and its posted work is run while the activity is still alive. Only
        // then is the activity taken down and the server stopped.
        GlinkSdk.close(activity);
        idle();
        controller.pause().stop().destroy();
        server.stop();
    }

    protected static void signIn() {
        // The token is "member:" plus a member id. Tests then expect "local_member" as the writer
        // and "Bearer member:local_member" as the Authorization header.
        NeoIdSdkManager.setToken("member:local_member");
    }

    protected static void idle() {
        // Advances the paused main looper by 150 ms, running posted tasks and delayed tasks that
        // fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /**
     * Each round idles the main looper and then checks the condition. Only after that does it test
     * the deadline, so a condition that turns true in the last round still passes. On timeout it
     * throws an AssertionError naming `what`.
     */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The real-time sleep lets background threads, such as network responses, make
                // progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shown dialog's window, else the activity's. */
    protected View topWindow() {
        // The latest dialog may already be dismissed, so the isShowing check falls back to the
        // activity's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /**
     * Walks the tree depth-first, parent before children, and keeps only shown TextViews with
     * non-empty text, including subclasses such as Button and EditText. A null root gives an empty
     * list.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown view whose text is the given one. */
    protected static View withText(View root, String text) {
        // Match means exact text equality. The first match in depth-first order wins, and null
        // means there is no shown match.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sends a request as the SDK does and waits for its answer. */
    protected <T extends Response> T answer(Request<T> request) {
        // One-element arrays let the anonymous listener write results back. onSuccess may never
        // run, in which case answer returns null. The wait ends on onFinally, which receives both
        // the response and any error.
        final Object[] answer = new Object[1];
        final boolean[] done = new boolean[1];
        request.execute(activity, new RequestListener<T>() {
            @Override
            public void onSuccess(T response) {
                answer[0] = response;
            }

            @Override
            public void onFinally(T response, VolleyError error) {
                done[0] = true;
            }
        });
        waitFor(request.getUrl(), () -> done[0]);
        @SuppressWarnings("unchecked") T response = (T) answer[0];
        return response;
    }

    /** What the activity's window shows. */
    protected List<String> shown() {
        // Reads only the activity's window, so text in a showing dialog is not included, unlike
        // texts(topWindow()).
        return texts(activity.getWindow().getDecorView());
    }

    protected void click(String text) {
        click(topWindow(), text);
    }

    /** Clicks the view with the given text in the row (or box) that shows rowText. */
    protected void clickIn(String rowText, String text) {
        // Starts at the view showing rowText and climbs parents until the subtree also holds the
        // target text. For example, from "Thanks!" it climbs to the comment row that holds its
        // "Reply". If rowText is not shown, row stays null and click fails with an empty list.
        View row = withText(topWindow(), rowText);
        while (row != null && withText(row, text) == null) {
            row = (View) row.getParent();
        }
        click(row, text);
    }

    private static void click(View root, String text) {
        // With a null root, view is null and the error message lists no texts.
        View view = root == null ? null : withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        // Views inside an AdapterView are clicked through performItemClick, so the list's
        // OnItemClickListener receives the row position. A plain performClick on the row would not
        // reach it.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        idle();
    }

    /**
     * The id must name an EditText in the top window.
     */
    protected void type(int editTextId, String text) {
        ((EditText) topWindow().findViewById(editTextId)).setText(text);
    }

    /** A picture of the top window under target/. */
    protected void png(String name) throws Exception {
        View top = topWindow();
        // createBitmap rejects a width or height of zero, so a window that has not been laid out
        // (0×0) yields a 1×1 picture instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), 1), Math.max(top.getHeight(), 1), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        // The file goes into the "target" directory relative to the working directory, which must
        // already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
