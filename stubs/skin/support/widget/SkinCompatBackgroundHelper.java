/*
 * Stand-in for Android-skin-support (skin.support): gives a skin widget the skin's value of its
 * android:background resource.
 */
package skin.support.widget;

import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

class SkinCompatBackgroundHelper {
    static void apply(View view, AttributeSet attrs) {
        int resId = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
        if (SkinCompatResources.getInstance().getSkinValue(view.getContext(), resId) != null) {
            view.setBackground(SkinCompatResources.getDrawable(view.getContext(), resId));
        }
    }
}
