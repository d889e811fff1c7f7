/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

/** A rule that splits the task window between two containers. */
public abstract class SplitRule extends EmbeddingRule {
    int minWidthDp;
    int minHeightDp;
    int minSmallestWidthDp;
    EmbeddingAspectRatio maxAspectRatioInPortrait;
    EmbeddingAspectRatio maxAspectRatioInLandscape;
    SplitAttributes defaultSplitAttributes;

    public SplitAttributes getDefaultSplitAttributes() {
        return defaultSplitAttributes;
    }

    /** The settings that the builders of both split rules take. */
    abstract static class RuleBuilder<R extends SplitRule, B extends RuleBuilder<R, B>> {
        final R rule;

        RuleBuilder(R rule) {
            this.rule = rule;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setMinWidthDp(int value) {
            rule.minWidthDp = value;
            return self();
        }

        public B setMinHeightDp(int value) {
            rule.minHeightDp = value;
            return self();
        }

        public B setMinSmallestWidthDp(int value) {
            rule.minSmallestWidthDp = value;
            return self();
        }

        public B setMaxAspectRatioInPortrait(EmbeddingAspectRatio value) {
            rule.maxAspectRatioInPortrait = value;
            return self();
        }

        public B setMaxAspectRatioInLandscape(EmbeddingAspectRatio value) {
            rule.maxAspectRatioInLandscape = value;
            return self();
        }

        public B setDefaultSplitAttributes(SplitAttributes value) {
            rule.defaultSplitAttributes = value;
            return self();
        }

        public R build() {
            return rule;
        }
    }

    /** What happens to one container when the other one finishes. */
    public static final class FinishBehavior {
        public static final FinishBehavior NEVER = new FinishBehavior("NEVER");
        public static final FinishBehavior ALWAYS = new FinishBehavior("ALWAYS");
        public static final FinishBehavior ADJACENT = new FinishBehavior("ADJACENT");

        private final String description;

        private FinishBehavior(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
