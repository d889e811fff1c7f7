/*
 * Holds the helpers the share tests share. start launches the game activity with a clean engine
 * call log and result list, and install registers a package as installed. waitFor waits on the
 * share executor and the main looper, and engineGot searches the recorded engine calls. Each share
 * case calls start first, since results and the engine log are static and would otherwise carry
 * over from earlier cases.
 */
package com.mellaren.of.share;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mellaren.of.kings.COK;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the game (as Android does, with an optional launching intent) and waits on the share thread. */
final class ShareTestSupport {
    /** The results a page's or the game's listener heard: "type,result". */
    static final List<String> results = new ArrayList<>();

    /**
     * A type-6 share that ended with result 1 adds "6,1".
     */
    static final IShare.ShareListener LISTENER = (type, result) -> results.add(type + "," + result);

    private ShareTestSupport() {
    }

    static ActivityController<COK> start(Intent intent) {
        // Recorded engine calls and results are cleared so checks see only this start's output.
        Cocos2dxEngine.clear();
        results.clear();
        ActivityController<COK> controller = intent == null ? Robolectric.buildActivity(COK.class)
                : Robolectric.buildActivity(COK.class, intent);
        // setup takes the activity through create, start and resume.
        return controller.setup();
    }

    /**
     * A bare PackageInfo is enough for the app to count as installed in package lookups.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits until the share thread and then the UI thread have run what was queued, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The 20-second budget covers all rounds together.
        long end = System.currentTimeMillis() + 20_000;
        do {
            CountDownLatch latch = new CountDownLatch(1);
            // The countDown is queued behind any pending share work, and waiting on it gives that
            // work time to run. Each round waits at most ten seconds, and a wait that runs out is
            // not an error.
            ShareManager.sExecutor.execute(latch::countDown);
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Work the share thread posted to the main thread runs here, before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The match is on substrings, so a call's name alone or one of its arguments is enough.
     */
    static boolean engineGot(String part) {
        for (String call : Cocos2dxEngine.calls()) {
            if (call.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
