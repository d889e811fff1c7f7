/* Stand-in for Android-skin-support (skin.support): a ImageView that takes the skin's background. */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatImageView extends androidx.appcompat.widget.AppCompatImageView {
    public SkinCompatImageView(Context context) {
        this(context, null);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the background; the library also skins src and reapplies.
        SkinCompatBackgroundHelper.apply(this, attrs);
    }
}
