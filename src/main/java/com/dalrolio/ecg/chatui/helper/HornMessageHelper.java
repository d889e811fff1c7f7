/*
 * Decides whether a horn message may be sent and answers through Listener.onResult, sometimes only
 * after a confirmation or purchase dialog. checkHorn first checks the ban time, then
 * GameAction.isHornEnough, where 0 means free and a positive value is the corn price. First-use
 * flags in ConfigManager decide whether a confirmation dialog comes before the answer; this class
 * only reads them. The purchase-prompt paths end with no callback, so a caller may never receive a
 * result.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.dialog.HornMessageDialog;
import com.dalrolio.ecg.chatui.skin.R;

/**
 * Desc:发送喇叭消息辅助类
 */
public class HornMessageHelper {

    private static final String TAG = "HornMessageHelper";

    /**
     * isOK is false only for a player whose horn is banned. isAllow is false on the free path, and
     * true on the paid path and after any failure.
     */
    public interface Listener {
        /**
         * 是否可以发送
         */
        void onResult(boolean isOK, boolean isAllow);
    }

    /**
     * A null listener throws inside the try, so nothing is called back. A nonzero ban time also
     * throws, and the catch then refuses the send. A negative horn result produces no callback.
     */
    public static void checkHorn(Context context, Listener listener) {
        try {
            if (listener == null) {
                throw new NullPointerException("Listener is null!");
            }

            // A nonzero ban time makes checkSupport false; the exception thrown here is the one
            // the catch maps to onResult(false, true).
            if (!checkSupport()) {
                throw new UnsupportedOperationException("UnSupport horn message!");
            }

            // isHornEnough unboxes a JNI result, so a failure there lands in the catch, which
            // allows the send.
            int hornResult = GameAction.isHornEnough();

            //免费
            if (hornResult == 0) {
                // The first free use answers only from the confirmation dialog's confirm button;
                // later free uses answer at once. Either way the result is (true, false).
                if (isFirstUse()) {//未使用过喇叭
                    showHornMessageConfirm(context, listener);
                } else {
                    listener.onResult(true, false);
                }
            } else if (hornResult > 0) {//需要玉米
                // Example: with a price of 5 on the first paid use, the priced dialog opens and
                // checks isCornEnough(5) only when confirmed. On later uses, (true, true) comes at
                // once when isCornEnough(5) is true, and the purchase prompt opens otherwise.
                if (isFirstUseCorn()) {//未使用过玉米
                    showHornMessage(context, hornResult, listener);
                } else {
                    if (hasCorn(hornResult)) {
                        listener.onResult(true, true);
                    } else {
                        // The purchase prompt has no confirm handler, so this path never calls the
                        // listener.
                        showHornMessage(context, false, listener);
                    }
                }
            }
        } catch (Exception e) {
            // A ban refuses the send; every other failure falls back to allowing it.
            Log.e(TAG, "checkHorn", e);
            if (null != listener) {
                listener.onResult(!(e instanceof UnsupportedOperationException), true);
            }
        }
    }

    /**
     * 免费使用喇叭的确认弹窗
     */
    private static void showHornMessageConfirm(Context context, Listener listener) {
        // The text is the localized string for key 105332, built with the localized string for key
        // 104371 as its argument.
        String warn = LanguageManager.getLangByKey("105332", LanguageManager.getLangByKey("104371"));

        showHornMessageDialog(context, warn, true, false, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onResult(true, false);
                }
            }
        }, null);
    }

    /**
     * 需要支付玉米的使用弹窗
     */
    private static void showHornMessage(Context context, final int price, Listener listener) {
        // Same warning text as the free confirmation, but isNeedUse true and the price are passed
        // on to the dialog.
        String warn = LanguageManager.getLangByKey("105332", LanguageManager.getLangByKey("104371"));

        showHornMessageDialog(context, warn, true, true, price, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Corn is checked again on confirm, so a shortfall at that moment opens the
                // purchase prompt instead of answering.
                if (GameAction.isCornEnough(price)) {
                    if (null != listener) {
                        listener.onResult(true, true);
                    }
                } else {
                    showHornMessage(context, false, listener);
                }
            }
        }, null);
    }

    /**
     * 提示购买
     */
    private static void showHornMessage(Context context, boolean isFirstCorn, Listener listener) {
        // This overload is chosen by the boolean argument. isFirstCorn is forwarded as isMsgHide,
        // and the listener is not used.
        String warn = LanguageManager.getLangByKey("104912");
        showHornMessageDialog(context, warn, isFirstCorn, false, 0, null, null);
    }

    private static void showHornMessageDialog(Context context, String text, boolean isMsgHide, boolean isNeedUse,
                                              int cornNum, View.OnClickListener confirm, View.OnClickListener cancel) {
        // Each call builds a new full-screen dialog that the back button or an outside touch can
        // close. Every caller in this class passes null for cancel.
        HornMessageDialog hornMessageDialog = new HornMessageDialog(context, R.style.EcgFullScreenDialog);
        //默认返回按钮可取消
        hornMessageDialog.setCancelable(true);
        //默认可点击外部取消
        hornMessageDialog.setCanceledOnTouchOutside(true);
        hornMessageDialog.showHornMessageDialog(text, isMsgHide, isNeedUse, cornNum, confirm, cancel
        );
    }

    private static boolean checkSupport() {
        // Only a ban time of exactly 0 counts as supported; any other value, negative ones
        // included, is treated as a ban.
        return GameAction.getHornBanedTime() == 0;
    }

    private static boolean isFirstUse() {
        return ConfigManager.isFirstUserHorn;
    }

    private static boolean isFirstUseCorn() {
        return ConfigManager.isFirstUserCornForHorn;
    }

    private static boolean hasCorn(int price) {
        return GameAction.isCornEnough(price);
    }

}
