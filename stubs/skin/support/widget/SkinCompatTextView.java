/* Stand-in for Android-skin-support (skin.support): a TextView that takes the skin's background. */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatTextView extends androidx.appcompat.widget.AppCompatTextView {
    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Background only; the library also skins text color and reapplies.
        SkinCompatBackgroundHelper.apply(this, attrs);
    }
}
