/*
 * Stand-in for androidx.window's activity-embedding API (1.2), which Maven Central does not serve
 * (only window 1.0.0, whose embedding API differs). This host has no window-manager extensions, so
 * splits are unavailable and no activity is embedded; the rules set are kept as given.
 */
package androidx.window.embedding;

/** How the two containers of a split are laid out. */
public final class SplitAttributes {
    private final SplitType splitType;
    private final LayoutDirection layoutDirection;

    private SplitAttributes(SplitType splitType, LayoutDirection layoutDirection) {
        this.splitType = splitType;
        this.layoutDirection = layoutDirection;
    }

    public SplitType getSplitType() {
        return splitType;
    }

    public LayoutDirection getLayoutDirection() {
        return layoutDirection;
    }

    public static final class SplitType {
        public static final SplitType SPLIT_TYPE_EQUAL = new SplitType("equal");
        public static final SplitType SPLIT_TYPE_EXPAND = new SplitType("expandContainers");
        public static final SplitType SPLIT_TYPE_HINGE = new SplitType("hinge");

        private final String description;

        private SplitType(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public static final class LayoutDirection {
        public static final LayoutDirection LOCALE = new LayoutDirection("LOCALE");
        public static final LayoutDirection LEFT_TO_RIGHT = new LayoutDirection("LEFT_TO_RIGHT");
        public static final LayoutDirection RIGHT_TO_LEFT = new LayoutDirection("RIGHT_TO_LEFT");

        private final String description;

        private LayoutDirection(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public static final class Builder {
        private SplitType splitType = SplitType.SPLIT_TYPE_EQUAL;
        private LayoutDirection layoutDirection = LayoutDirection.LOCALE;

        public Builder setSplitType(SplitType type) {
            splitType = type;
            return this;
        }

        public Builder setLayoutDirection(LayoutDirection direction) {
            layoutDirection = direction;
            return this;
        }

        public SplitAttributes build() {
            return new SplitAttributes(splitType, layoutDirection);
        }
    }
}
