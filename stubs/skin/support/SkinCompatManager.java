/*
 * Stand-in for Android-skin-support (skin.support), which no registry serves. A skin here is a
 * file of "type/name=value" lines (for example "color/ecg_chatui_actionbar_background_id=#ff2e7d32")
 * that overrides the app's resources of those names; a loader strategy says where the file is.
 */
package skin.support;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import skin.support.app.SkinAppCompatViewInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.load.SkinSDCardLoader;

public class SkinCompatManager {
    private static SkinCompatManager instance;
    private Context context;
    private final SparseArray<SkinSDCardLoader> strategies = new SparseArray<>();

    private SkinCompatManager(Context context) {
        this.context = context;
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (instance == null) {
            instance = new SkinCompatManager(application);
        }
        instance.context = application;
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public SkinCompatManager addStrategy(SkinSDCardLoader strategy) {
        strategies.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager addInflater(SkinAppCompatViewInflater inflater) {
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        return this;
    }

    /** Loads the skin through the strategy of that type; without a skin file the app's resources stay. */
    public void loadSkin(String skinName, int strategy) {
        SkinSDCardLoader loader = strategies.get(strategy);
        if (loader == null || loader.loadSkinInBackground(context, skinName) == null) {
            SkinCompatResources.getInstance().reset();
        }
    }
}
