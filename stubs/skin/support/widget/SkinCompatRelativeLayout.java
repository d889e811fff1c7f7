/* Stand-in for Android-skin-support (skin.support): a RelativeLayout that takes the skin's background. */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatRelativeLayout extends android.widget.RelativeLayout {
    public SkinCompatRelativeLayout(Context context) {
        this(context, null);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applied once; library widgets also reapply it on skin changes.
        SkinCompatBackgroundHelper.apply(this, attrs);
    }
}
