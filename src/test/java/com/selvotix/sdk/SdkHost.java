package com.selvotix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selvotix.account.AccountServer;
import com.selvotix.sdk.interf.Delegate;
import com.selvotix.sdk.mvp.model.AccountApi;
import com.selvotix.sdk.mvp.model.ApiResponse;
import com.selvotix.sdk.mvp.model.MemberInfo;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** What the game and Android do around the account screens in a test: the host's part. */
public final class SdkHost {
    /** The logins that the game was told of, as "code account". */
    public static final List<String> logins = new ArrayList<>();
    public static final List<MemberInfo> members = new ArrayList<>();

    private SdkHost() {
    }

    /** Starts the account server stand-in and hands the SDK the game's login callback. */
    public static void setUp() throws Exception {
        AccountServer.start();
        logins.clear();
        members.clear();
        Delegate.config = null;
        Delegate.loginCallback = (code, info) -> {
            logins.add(code + " " + info.getAccount());
            members.add(info);
        };
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** An account made on the server, as the registration screen makes one. */
    public static void register(String account, String password, String email, String telephone) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("account", account);
        form.put("password", password);
        form.put("fullName", "");
        form.put("email", email);
        form.put("telephone", telephone);
        ApiResponse[] answer = new ApiResponse[1];
        AccountApi.post("/member/register", form, response -> answer[0] = response);
        waitFor(() -> answer[0] != null);
    }

    /** Runs the activity that the caller started for a result and hands the result back, as Android does. */
    public static Activity runStartedForResult(Activity caller) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(activityClass(started.intent.getComponent().getClassName()),
                started.intent).setup().get();
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A picture of the screen under target/, for a look at it. */
    public static void png(Activity activity, String name) throws Exception {
        View top = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), 1), Math.max(top.getHeight(), 1), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/selvotix-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
