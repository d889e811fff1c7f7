/* Stand-in for Android-skin-support (skin.support): a LinearLayout that takes the skin's background. */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatLinearLayout extends android.widget.LinearLayout {
    public SkinCompatLinearLayout(Context context) {
        this(context, null);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applied once; library widgets also reapply it on skin changes.
        SkinCompatBackgroundHelper.apply(this, attrs);
    }
}
