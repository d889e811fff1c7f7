package com.dalrolio.ecg.chatui.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.data.model.IMessage;

/** The tip under a message the server refused: its error, and until when the sender is banned. */
public class ErrorTipUtils {
    public static Spannable getErrorTip(IMessage message) {
        if (message == null || message.getState() != 1 || TextUtils.isEmpty(message.getErrorCode())) {
            return null;
        }
        String tip = LanguageManager.getLangByKey(message.getErrorCode());
        if (message.getErrorTime() > 0) {
            tip += " (" + TimeUtils.getTime(message.getErrorTime()) + ")";
        }
        return new SpannableString(tip);
    }
}
