/*
 * Gates features behind real-name verification and collects identity details. checkVerified asks
 * isVerified, which returns true when the check is switched off and otherwise queries the native
 * layer. When the user is not verified, it shows a confirm prompt whose accept button opens an
 * auth screen, either through the chat UI by reflection or through a host action.
 * showVerifiedDialog and closeVerifiedDialog may be called from any thread: they post to the host
 * activity's UI thread. There a single full-screen dialog holding a VerifiedView is kept in
 * sVerifiedDialog, and its confirm button passes name, ID number and document type to native code.
 */
package com.dalrolio.chatservice.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;

import java.lang.reflect.Method;

public class VerifiedManager {
    /**
     * The one verification dialog, touched only on the UI thread; it still points at the last
     * dialog after dismissal, and the next show replaces it.
     */
    private static Dialog sVerifiedDialog = null;
    private static final String TAG = "VerifiedManager";

    /**
     * Returns true at once when verified; otherwise it shows the confirm prompt and returns false,
     * so callers should stop the gated action on false.
     */
    public static boolean checkVerified(Context context) {
        if (VerifiedManager.isVerified()) {
            return true;
        }

        showConfirmDialog(context);
        return false;
    }

    private static void showConfirmDialog(Context context) {
        // A plain Context cannot host a dialog, so a non-Activity or finishing context returns
        // silently and no prompt appears.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .create();
        alertDialog.setCancelable(false);
        // show() comes before setContentView because the alert installs its own layout while being
        // shown, which would replace content set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.cs__confirm_dialog);
        // An empty ColorDrawable makes the window background transparent, and MATCH_PARENT
        // stretches the custom layout across the screen.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        TextView alertTextView = (TextView) window
                .findViewById(R.id.alertTextView);
        Button exitBtn0 = (Button) window.findViewById(R.id.exitBtn0);
        Button exitBtn1 = (Button) window.findViewById(R.id.exitBtn1);
        // Prompt about real-name authentication with a valid ID; exitBtn0 is labelled to verify
        // now and exitBtn1 to postpone.
        String alert = "根据文化部《网络游戏管理暂行办法》规定，网络游戏用户需使用有效身份证进行实名认证。";
        alertTextView.setText(alert);
        exitBtn0.setText("马上认证");
        exitBtn1.setText("稍后再说");
        exitBtn0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                gotoVerified();
            }
        });
        exitBtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Postponing only closes the prompt; nothing is recorded, so the next
                // checkVerified call prompts again.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    public static void showVerifiedDialog(final boolean cancelable) {
        Log.d(TAG, "showVerifiedDialog");

        final Activity activity = ChatServiceController.hostActivity;
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "activity is null or finish");
            return;
        }

        // runOnUiThread runs at once when already on the UI thread and queues the work otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVerifiedDialogOnUI(activity, cancelable);
            }
        });
    }

    public static void closeVerifiedDialog() {
        Log.d(TAG, "closeVerifiedDialog");

        final Activity activity = ChatServiceController.hostActivity;
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "activity is null or finish");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeVerifiedDialogOnUI();
            }
        });
    }

    private static void closeVerifiedDialogOnUI() {
        Log.d(TAG, "closeVerifiedDialogOnUI");
        // Does nothing when no dialog was ever created or it is already hidden.
        if (sVerifiedDialog != null) {
            if(sVerifiedDialog.isShowing()) {
                sVerifiedDialog.dismiss();
            }
        }
    }

    private static void showVerifiedDialogOnUI(final Activity activity, final boolean cancelable) {
        Log.d(TAG, "showVerifiedDialogOnUI");

        // Checked again because the activity can start finishing between posting and running.
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "activity is null or finish");
            return;
        }
        // Closing first keeps at most one verification dialog on screen.
        closeVerifiedDialogOnUI();
        sVerifiedDialog = new Dialog(activity);
        // Back presses never close it; the only ways out are the cancel or confirm button when
        // cancelable, or closeVerifiedDialog.
        sVerifiedDialog.setCancelable(false);
        sVerifiedDialog.show();
        View parent = LayoutInflater.from(activity).inflate(
                R.layout.cs_verified_dialog, null);
        sVerifiedDialog.getWindow().setContentView(parent);
        sVerifiedDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        sVerifiedDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The layout must contain a VerifiedView with this id, or the setCancelable call below
        // fails.
        final VerifiedView verifiedView = (VerifiedView) parent.findViewById(R.id.cs_verified_layout);
        verifiedView.setCancelable(cancelable);
        if (cancelable) {
            verifiedView.setCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeVerifiedDialogOnUI();
                }
            });
        }
        verifiedView.setConfirmClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancelable dialog closes as soon as details are submitted; a non-cancelable
                // one stays open until closeVerifiedDialog is called.
                if (cancelable) {
                    closeVerifiedDialogOnUI();
                }
                authNameAndIdCard(verifiedView.getName(), verifiedView.getIdCard(), verifiedView.getType());
            }
        });
    }

    private static void authNameAndIdCard(String name, String idCard, int type) {
        // An empty name or ID number skips the native call, so confirm then has no effect beyond
        // closing a cancelable dialog.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            Log.d(TAG, "authNameAndIdCard name or icCard is null!");
            return;
        }

        ECGNativeJniAdapter.authNameAndIdCard(name, idCard, type);
    }

    private static void gotoVerified() {
        // With the chat UI enabled, the auth screen is opened through that UI; otherwise the host
        // is asked to show it through a named action with empty arguments.
        if (ChatUIManager.enableChatUI()) {
            gotoVerifiedChatUI();
            return;
        }

        ChatServiceController.doHostAction("showRealNameAuthView", "", "", "", false);
    }

    private static void gotoVerifiedChatUI() {
        Class<?> gameAction = null;

        try {
            // Loaded by name, so a missing class or method, or an exception from the call, is only
            // logged and no auth screen appears.
            gameAction = Class.forName("com.dalrolio.ecg.chatui.helper.GameAction");

            Method showRealNameAuthView = gameAction.getMethod("showRealNameAuthView");
            // The receiver is null because showRealNameAuthView is looked up as a static,
            // no-argument method.
            showRealNameAuthView.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "gotoVerifiedChatUI", e);
        }
    }

    public static boolean isVerified() {
        // When the check is turned off, every user counts as verified.
        if (isVerifiedEnable()) {
            try {
                return ECGNativeJniAdapter.isRealNameAuth();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
                return false;
            } catch (Error e) {
                Log.d(TAG, e.getMessage());
                return false;
            }
        }

        return true;
    }

    private static boolean isVerifiedEnable() {
        // Verification is enforced only when SwitchManager.isDisable reports the
        // no-need-realname-auth switch as disabled.
        return SwitchManager.isDisable("ecg_no_need_realname_auth");
    }
}
