/* Stand-in for Android-skin-support (skin.support): a FrameLayout that takes the skin's background. */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatFrameLayout extends android.widget.FrameLayout {
    public SkinCompatFrameLayout(Context context) {
        this(context, null);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applied once; library widgets also reapply it on skin changes.
        SkinCompatBackgroundHelper.apply(this, attrs);
    }
}
