/*
 * Keeps process-wide click state for messages: a cached web-view param string and the one pending
 * wait-for-game click. handlerGameWaitClick records the param, arms a main-thread timeout and
 * notifies the native side. After that, either the result arrives through
 * onHandlerGameWaitClickResult or the timeout fires. Both end in the same main-thread handler,
 * which acts only while the param still matches the pending one.
 */
package com.dalrolio.chatservice.chatui.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.view.dialog.DialogHelper;

public class MessageClickManager {

    private static final String TAG = "MessageClickManager";

    /**
     * Message code for the pending click's timeout.
     */
    private static final int WHAT_MESSAGE_WAIT_TIMEOUT = 200000;

    private String mWebParamCache;
    private String mCurrentParam;
    /**
     * Bound to the main looper, so the timeout and the posted results run on the UI thread, where
     * activities and dialogs are touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case WHAT_MESSAGE_WAIT_TIMEOUT:
                {
                    onHandlerGameWaitClickTimeout((String) msg.obj);
                }
                break;
                default:
            }
        }
    };

    public static MessageClickManager getInstance(){
        return Instance.instance;
    }

    private MessageClickManager(){

    }

    /**
     * Queries the native side until it returns a non-empty value, then reuses that value; an empty
     * result is requested again on the next call.
     */
    public String getWebViewParam() {
        if(TextUtils.isEmpty(mWebParamCache)){
            mWebParamCache = ECGNativeJniAdapter.getWebViewActivityCenterPlayerParam();
        }
        return mWebParamCache;
    }

    public void handlerGameWaitClick(String param) {
        try {
            SDKLog.d(TAG, "onHandlerGameWaitClick param:" + param);
            // A new click cancels the previous timeout and replaces the pending param, so only the
            // latest click can still show a result.
            mHandler.removeMessages(WHAT_MESSAGE_WAIT_TIMEOUT);
            mCurrentParam = param;
            int messageWaitGameTime = ConfigManager.getInstance().getChatSetting().getMessageWaitGameTime();
            Message msg = mHandler.obtainMessage(WHAT_MESSAGE_WAIT_TIMEOUT);
            msg.obj = param;
            // The configured wait is in seconds; for example, 5 schedules the timeout 5000 ms
            // later.
            mHandler.sendMessageDelayed(msg, messageWaitGameTime * 1000);
            ECGNativeJniWrapper.commonMessageClick(param);
        } catch (Exception e) {
            SDKLog.e(TAG,"onHandlerGameWaitClick");
        }
    }

    /**
     * A timeout carries no close flag and no alert text, so it shows nothing and only clears the
     * pending param.
     */
    private void onHandlerGameWaitClickTimeout(String clickParam) {
        SDKLog.d(TAG, "onHandlerGameWaitClickTimeout param:" + clickParam);
        onHandlerGameWaitClickResultOnMainThread(clickParam, false, null);
    }

    public void onHandlerGameWaitClickResult(final String clickParam, final boolean shouldCloseChat, final String alertStr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onHandlerGameWaitClickResultOnMainThread(clickParam, shouldCloseChat, alertStr);
            }
        });
    }

    private void onHandlerGameWaitClickResultOnMainThread(final String clickParam, final boolean shouldCloseChat, final String alertStr) {
        SDKLog.d(TAG, "onHandlerGameWaitClickResultOnMainThread clickParam: " + clickParam + ", shouldCloseChat: " + shouldCloseChat + ", alertStr: " + alertStr);
        // Drops stale results: those for a param other than the pending one, and those arriving
        // after it was cleared. This is what makes a late result, or a timeout after a result, do
        // nothing.
        if (mCurrentParam == null || !mCurrentParam.equals(clickParam)) {
            return;
        }
        try {
            Activity activity = ChatServiceController.getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                // This return leaves mCurrentParam set, so a later result or timeout for the same
                // click can still act.
                return;
            }
            if (shouldCloseChat) {
                ChatServiceController.showGameActivity(activity,false);
            } else if (!TextUtils.isEmpty(alertStr)) {
                DialogHelper.showTipDialog(activity, alertStr, 2000L);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onHandlerGameWaitClickResultOnMainThread err:", e);
        }
        // Cleared after handling, so whichever of result and timeout comes second for this click
        // is ignored.
        mCurrentParam = null;
    }

    /**
     * Holder class: the singleton is created when Instance is first accessed, and class
     * initialization runs that creation once.
     */
    public static class Instance {
        private static final MessageClickManager instance = new MessageClickManager();
    }
}
