/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

import android.content.ComponentName;

/** Matches an activity by component and, when given, intent action. */
public final class ActivityFilter {
    private final ComponentName componentName;
    private final String intentAction;

    public ActivityFilter(ComponentName componentName, String intentAction) {
        this.componentName = componentName;
        this.intentAction = intentAction;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public String getIntentAction() {
        return intentAction;
    }
}
