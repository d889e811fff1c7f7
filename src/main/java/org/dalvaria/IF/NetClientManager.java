package org.dalvaria.IF;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's network client, as far as the Java side sees it. */
public class NetClientManager {
    /** Whether the device has a connected network through which the game server is reached. */
    public static boolean isNetWorkOK() {
        Context context = Cocos2dxActivity.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
