/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

import android.content.Context;

/** Tells whether the device can split activities: this host has no extensions to do it. */
public final class SplitController {
    private static final SplitController instance = new SplitController();

    private SplitController() {
    }

    public static SplitController getInstance(Context context) {
        return instance;
    }

    public SplitSupportStatus getSplitSupportStatus() {
        return SplitSupportStatus.SPLIT_UNAVAILABLE;
    }

    public static final class SplitSupportStatus {
        public static final SplitSupportStatus SPLIT_AVAILABLE = new SplitSupportStatus("SplitSupportStatus: AVAILABLE");
        public static final SplitSupportStatus SPLIT_UNAVAILABLE = new SplitSupportStatus("SplitSupportStatus: UNAVAILABLE");
        public static final SplitSupportStatus SPLIT_ERROR_PROPERTY_NOT_DECLARED =
                new SplitSupportStatus("SplitSupportStatus: ERROR_SPLIT_PROPERTY_NOT_DECLARED");

        private final String description;

        private SplitSupportStatus(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
