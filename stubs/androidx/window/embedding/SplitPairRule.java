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

    public static final class Builder extends RuleBuilder<SplitPairRule, Builder> {
        public Builder(Set<SplitPairFilter> filters) {
            super(new SplitPairRule(filters));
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
    }
}
