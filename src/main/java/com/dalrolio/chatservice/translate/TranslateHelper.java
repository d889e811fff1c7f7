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

    private static boolean inChat;

    /** Whether a chat screen is open, so translations are shown there. */
    public static void setInChat(boolean isInChat) {
        inChat = isInChat;
    }

    /** Another player's message in another language can be translated. */
    public static boolean isTranslateEnable(com.dalrolio.chatservice.model.MsgItem item) {
        return item != null && !item.isSelfMsg() && !item.isOriginalSameAsTargetLang();
    }

    public static boolean isAutoTranslateEnable(com.dalrolio.chatservice.model.MsgItem item) {
        return isTranslateEnable(item) && com.dalrolio.chatservice.gswitch.SwitchManager.isEnable("ecg_chat_auto_translate");
    }

    public static boolean hasTranslated(com.dalrolio.chatservice.model.MsgItem item) {
        return item != null && item.isTranslateMsgValid();
    }

    /** Asks the game to translate a message into the game's language; the listener hears the outcome. */
    public static void translate(com.dalrolio.chatservice.model.MsgItem item, Translate.Listener listener) {
        TranslateEntry entry = new TranslateEntry(item);
        String lang = com.dalrolio.chatservice.model.ConfigManager.getInstance().gameLang;
        item.isTranslating = true;
        Object text = com.dalrolio.chatservice.controller.JniController.getInstance().excuteJNIMethod("translateMsg", new Object[]{item.msg, item.originalLang, lang});
        item.isTranslating = false;
        if (text == null || text.toString().isEmpty()) {
            if (listener != null) {
                listener.onTranslateError(entry);
            }
            return;
        }
        item.translateMsg = text.toString();
        item.translatedLang = lang;
        item.hasTranslated = true;
        item.isTranslatedByForce = true;
        if (listener != null) {
            listener.onTranslateComplete(entry, new TranslateResult(item.translateMsg, lang));
        }
    }
}
