/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

import android.content.Intent;

import java.util.Set;

/** Shows a placeholder beside a primary activity that the filters match while nothing else is. */
public final class SplitPlaceholderRule extends SplitRule {
    private final Set<ActivityFilter> filters;
    private final Intent placeholderIntent;
    boolean sticky;
    FinishBehavior finishPrimaryWithPlaceholder;

    private SplitPlaceholderRule(Set<ActivityFilter> filters, Intent placeholderIntent) {
        this.filters = filters;
        this.placeholderIntent = placeholderIntent;
    }

    public Set<ActivityFilter> getFilters() {
        return filters;
    }

    public Intent getPlaceholderIntent() {
        return placeholderIntent;
    }

    public static final class Builder extends RuleBuilder<SplitPlaceholderRule, Builder> {
        public Builder(Set<ActivityFilter> filters, Intent placeholderIntent) {
            super(new SplitPlaceholderRule(filters, placeholderIntent));
        }

        public Builder setSticky(boolean value) {
            rule.sticky = value;
            return this;
        }

        public Builder setFinishPrimaryWithPlaceholder(FinishBehavior value) {
            rule.finishPrimaryWithPlaceholder = value;
            return this;
        }
    }
}
