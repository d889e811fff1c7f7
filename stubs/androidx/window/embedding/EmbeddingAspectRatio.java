/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

/** The largest aspect ratio of the parent window at which a split is allowed. */
public final class EmbeddingAspectRatio {
    public static final EmbeddingAspectRatio ALWAYS_ALLOW = new EmbeddingAspectRatio("ALWAYS_ALLOW", 0f);
    public static final EmbeddingAspectRatio ALWAYS_DISALLOW = new EmbeddingAspectRatio("ALWAYS_DISALLOW", -1f);

    private final String description;
    private final float value;

    private EmbeddingAspectRatio(String description, float value) {
        this.description = description;
        this.value = value;
    }

    public static EmbeddingAspectRatio ratio(float ratio) {
        return new EmbeddingAspectRatio("ratio:" + ratio, ratio);
    }

    @Override
    public String toString() {
        return "EmbeddingAspectRatio(" + description + ")";
    }
}
