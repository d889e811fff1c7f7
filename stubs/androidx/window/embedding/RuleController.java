/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Holds the embedding rules of the process. */
public final class RuleController {
    private static final RuleController instance = new RuleController();
    private volatile Set<EmbeddingRule> rules = Collections.emptySet();

    private RuleController() {
    }

    public static RuleController getInstance(Context context) {
        return instance;
    }

    public void setRules(Set<EmbeddingRule> rules) {
        this.rules = Collections.unmodifiableSet(new HashSet<>(rules));
    }

    public Set<EmbeddingRule> getRules() {
        return rules;
    }
}
