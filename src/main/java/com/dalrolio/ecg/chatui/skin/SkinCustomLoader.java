/*
 * Gives the skin library's SD-card loader the path of the skin file that SkinHelper has recorded.
 * It registers under the strategy number that SkinManager passes when it loads a skin.
 */
package com.dalrolio.ecg.chatui.skin;

import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.io.File;

import skin.support.load.SkinSDCardLoader;

public class SkinCustomLoader extends SkinSDCardLoader {

    private static final String TAG = "SkinCustomLoader";
    /**
     * This is the strategy key. SkinManager.loadSkin passes the same value, so the library routes
     * the load to this loader.
     */
    public final static int SKIN_LOADER_STRATEGY_SDCARD = Integer.MAX_VALUE;

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        return super.loadSkinInBackground(context, skinName);
    }

    @Override
    protected String getSkinPath(Context context, String skinName) {
        String skinPath = SkinHelper.getSkinPath(context);
        SDKLog.d(TAG, "skinPath: " + (skinPath == null ? "NULL" : skinPath));
        if (TextUtils.isEmpty(skinPath)) {
            // No skin is recorded, or its md5 does not give a valid file name, so there is nothing
            // to load.
            return null;
        }
        return new File(skinPath).getAbsolutePath();
    }

    @Override
    public int getType() {
        return SKIN_LOADER_STRATEGY_SDCARD;
    }

}
