package com.dalrolio.chatservice.translate;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.util.MathUtil;

/** Translation requests from the game, and the signing hash the chat server checks. */
public class TranslateHelper {
    private static final String TAG = "TranslateHelper";

    public static void translate(String id, String source, String target) {
        SDKLog.d(TAG, "translate id:" + id + " target:" + target);
    }

    public static class MD5 {
        public static String getMD5Str(String text) {
            return MathUtil.md5(text);
        }
    }
}
