/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

import android.app.Activity;
import android.content.Context;

/** Tells whether an activity is shown in an embedding container: never on this host. */
public final class ActivityEmbeddingController {
    private static final ActivityEmbeddingController instance = new ActivityEmbeddingController();

    private ActivityEmbeddingController() {
    }

    public static ActivityEmbeddingController getInstance(Context context) {
        return instance;
    }

    public boolean isActivityEmbedded(Activity activity) {
        return false;
    }
}
