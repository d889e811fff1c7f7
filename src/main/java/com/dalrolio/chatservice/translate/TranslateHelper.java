package com.dalrolio.chatservice.translate;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.util.MathUtil;

/** Translation requests from the game, and the signing hash the chat server checks. */
public class TranslateHelper {
    private static final String TAG = "TranslateHelper";

    /** The engine's translate: the result goes back to the engine under the request's id. */
    public static void translate(final String id, String source, String target) {
        SDKLog.d(TAG, "translate id:" + id + " target:" + target);
        TranslateManager.getInstance().translate(source, target, new Translate.Listener() {
            @Override
            public void onTranslateComplete(TranslateEntry entry, TranslateResult result) {
                JniController.getInstance().excuteJNIVoidMethod("translateResult",
                        new Object[]{id, result.getMessage(), result.getOriginalLang()});
            }

            @Override
            public void onTranslateError(TranslateEntry entry) {
                JniController.getInstance().excuteJNIVoidMethod("translateResult", new Object[]{id, "", ""});
            }
        });
    }

    public static class MD5 {
        public static String getMD5Str(String text) {
            return MathUtil.md5(text);
        }
    }
}
