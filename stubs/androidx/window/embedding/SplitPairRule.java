/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

import java.util.Set;

/** Splits a primary activity and the secondary activity it starts, as the filters match them. */
public final class SplitPairRule extends SplitRule {
    private final Set<SplitPairFilter> filters;
    FinishBehavior finishPrimaryWithSecondary;
    FinishBehavior finishSecondaryWithPrimary;
    boolean clearTop;

    private SplitPairRule(Set<SplitPairFilter> filters) {
        this.filters = filters;
    }

    public Set<SplitPairFilter> getFilters() {
        return filters;
    }

    public static final class Builder {
        private final SplitPairRule rule;

        public Builder(Set<SplitPairFilter> filters) {
            rule = new SplitPairRule(filters);
        }

        public Builder setMinWidthDp(int value) {
            rule.minWidthDp = value;
            return this;
        }

        public Builder setMinHeightDp(int value) {
            rule.minHeightDp = value;
            return this;
        }

        public Builder setMinSmallestWidthDp(int value) {
            rule.minSmallestWidthDp = value;
            return this;
        }

        public Builder setMaxAspectRatioInPortrait(EmbeddingAspectRatio value) {
            rule.maxAspectRatioInPortrait = value;
            return this;
        }

        public Builder setMaxAspectRatioInLandscape(EmbeddingAspectRatio value) {
            rule.maxAspectRatioInLandscape = value;
            return this;
        }

        public Builder setFinishPrimaryWithSecondary(FinishBehavior value) {
            rule.finishPrimaryWithSecondary = value;
            return this;
        }

        public Builder setFinishSecondaryWithPrimary(FinishBehavior value) {
            rule.finishSecondaryWithPrimary = value;
            return this;
        }

        public Builder setClearTop(boolean value) {
            rule.clearTop = value;
            return this;
        }

        public Builder setDefaultSplitAttributes(SplitAttributes value) {
            rule.defaultSplitAttributes = value;
            return this;
        }

        public SplitPairRule build() {
            return rule;
        }
    }
}
