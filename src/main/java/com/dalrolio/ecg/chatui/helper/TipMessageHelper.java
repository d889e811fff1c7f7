/*
 * Fills a TextView for a tip message and decides when a time separator is shown. setTip validates
 * the view and item, then shows either the parsed dialog text or the plain or translated text. For
 * the non-dialog case it also requests translation through one of two paths picked by a switch.
 * Every error, including failed validation, is only logged.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TranslateManager;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TipMessageItem;

public class TipMessageHelper {

    private static final String TAG = "TipMessageHelper";

    public static void setTip(final TextView tv, final TipMessageItem model) {
        try {
            // A failed check is thrown and caught by the catch below, so it only produces a log
            // entry and leaves the view unchanged.
            if(!check(tv, model)) {
                throw new IllegalArgumentException("Tip arg err!");
            }
            // If the payload is not a MsgItem, the ClassCastException is caught below and only
            // logged.
            MsgItem msg = (MsgItem) model.getMessage().getMessage();
            if(msg.isNeedParseDialog()) {
                String result = msg.parseExtraDialogMsg();
                // An empty parse result leaves the view's previous text in place.
                if(!TextUtils.isEmpty(result)) {
                    tv.setText(result);
                }
            } else {
                if(msg.canShowTranslateMsg()) {
                    tv.setText(msg.translateMsg);
                } else {
                    tv.setText(msg.msg);
                }
                // The text is set first; the switch then picks either TranslateHelper or the
                // TranslateManager queue to handle translation.
                if(SwitchManager.isEnable("ecg_chat_translate_url_update_android")) {
                    TranslateHelper.translate(msg, null);
                } else {
                    TranslateManager.getInstance().enterTranlateQueue(msg);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setTip", e);
        }
    }

    /**
     * 用于判断是否显示消息发送时间：与上一条消息的时间差大于300时显示
     *
     * @param current 消息
     * @param old 上一条消息
     */
    public static boolean isShowTimeTip(IMessage current, IMessage old) {
        // A missing message on either side always shows the time. Otherwise, with times 1000 and
        // 1300 the gap is 300 and gives false, while 1301 gives true.
        if(current == null || old == null) {
            return true;
        }
        return (current.getTime() - old.getTime()) > 300L;
    }

    /**
     * 判断参数是否正常
     */
    private static boolean check(TextView tv, TipMessageItem model) {
        if(tv == null || model == null) {
            return false;
        }
        if(!ChatArgHelper.checkMessage(model.getMessage())) {
            return false;
        }
        return true;
    }
}
