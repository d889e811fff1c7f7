package com.dalrolio.chatservice.translate;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.util.MathUtil;

/** Translation requests from the game, and the signing hash the chat server checks. */
public class TranslateHelper {
    private static final String TAG = "TranslateHelper";
    private static volatile boolean sInChat;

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

    /** Whether a chat screen is open: messages are translated by themselves only then. */
    public static void setInChat(boolean inChat) {
        sInChat = inChat;
    }

    /** Others' messages of the kinds the config lists can be translated. */
    public static boolean isTranslateEnable(MsgItem msg) {
        if (msg == null || msg.isSelfMsg() || TextUtils.isEmpty(msg.msg)) {
            return false;
        }
        for (int post : ConfigManager.getInstance().getChatSetting().getTranslateMessageTypes()) {
            if (post == msg.post) {
                return true;
            }
        }
        return false;
    }

    /** In an open chat, messages in a language the auto-translate config doesn't ignore. */
    public static boolean isAutoTranslateEnable(MsgItem msg) {
        return sInChat && isTranslateEnable(msg)
                && ConfigManager.getInstance().getAutoTranslateConfig().isTranslateLang(msg.originalLang);
    }

    public static boolean hasTranslated(MsgItem msg) {
        return msg != null && !TextUtils.isEmpty(msg.translateMsg);
    }

    /** Translates a message into the game's language and keeps the result on it. */
    public static void translate(final MsgItem msg, final Translate.Listener listener) {
        TranslateManager.getInstance().translate(msg.msg, com.dalrolio.chatservice.model.ConfigManager.getInstance().gameLang,
                new Translate.Listener() {
                    @Override
                    public void onTranslateComplete(TranslateEntry entry, TranslateResult result) {
                        msg.translateMsg = result.getMessage();
                        msg.originalLang = result.getOriginalLang();
                        if (listener != null) listener.onTranslateComplete(entry, result);
                    }

                    @Override
                    public void onTranslateError(TranslateEntry entry) {
                        if (listener != null) listener.onTranslateError(entry);
                    }
                });
    }

    public static class MD5 {
        public static String getMD5Str(String text) {
            return MathUtil.md5(text);
        }
    }

}
