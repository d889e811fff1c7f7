/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

import android.content.ComponentName;

/** Matches a primary activity and the secondary one it starts. */
public final class SplitPairFilter {
    private final ComponentName primaryActivityName;
    private final ComponentName secondaryActivityName;
    private final String secondaryActivityIntentAction;

    public SplitPairFilter(ComponentName primaryActivityName, ComponentName secondaryActivityName,
            String secondaryActivityIntentAction) {
        this.primaryActivityName = primaryActivityName;
        this.secondaryActivityName = secondaryActivityName;
        this.secondaryActivityIntentAction = secondaryActivityIntentAction;
    }

    public ComponentName getPrimaryActivityName() {
        return primaryActivityName;
    }

    public ComponentName getSecondaryActivityName() {
        return secondaryActivityName;
    }

    public String getSecondaryActivityIntentAction() {
        return secondaryActivityIntentAction;
    }
}
