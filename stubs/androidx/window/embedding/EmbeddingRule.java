/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

/** A rule of activity embedding. */
public abstract class EmbeddingRule {
}
