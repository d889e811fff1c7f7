/*
 * Stand-in for Android-skin-support (skin.support): a loader strategy that reads the skin file at
 * the path the subclass gives.
 */
package skin.support.load;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import skin.support.content.res.SkinCompatResources;

public abstract class SkinSDCardLoader {
    /** Loads the skin file and returns the skin's name, or null when there is none. */
    public String loadSkinInBackground(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return SkinCompatResources.getInstance().setupSkin(context, new File(path)) ? skinName : null;
    }

    protected abstract String getSkinPath(Context context, String skinName);

    public abstract int getType();
}
