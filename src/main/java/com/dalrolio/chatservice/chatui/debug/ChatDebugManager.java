package com.dalrolio.chatservice.chatui.debug;

import com.dalrolio.chatservice.chatui.log.SDKLog;

/**
 * The debug board: the config's log section names a database version to collect; debugDB logs it
 * once chat has started.
 */
public class ChatDebugManager {
    private static final String TAG = "ChatDebugManager";
    private static volatile int sDBUploadVersion;

    public static void setDBUploadVersion(int version) {
        sDBUploadVersion = version;
    }

    public static int getDBUploadVersion() {
        return sDBUploadVersion;
    }

    public static void debugDB() {
        if (sDBUploadVersion > 0) {
            SDKLog.d(TAG, "debugDB version:" + sDBUploadVersion);
        }
    }
}
