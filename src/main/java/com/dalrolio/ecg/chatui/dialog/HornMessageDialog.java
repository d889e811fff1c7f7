/*
 * Builds a horn-message confirmation dialog in code, with no layout resource: a dark vertical
 * panel holding the message text and a row of buttons, then shows it. Each button dismisses the
 * dialog before handing the click to the caller's listener.
 */
package com.dalrolio.ecg.chatui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;

/**
 * Asks before a horn message: the warning, the corn it costs when it costs any, and confirm and
 * cancel. isMsgHide shows a plain notice; without a confirm listener only the close button shows.
 */
public class HornMessageDialog extends Dialog {
    public HornMessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public void showHornMessageDialog(String text, boolean isMsgHide, boolean isNeedUse, int cornNum,
                                      final View.OnClickListener confirm, final View.OnClickListener cancel) {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(48, 48, 48));
        layout.setPadding(32, 32, 32, 32);
        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        // With isNeedUse set, the cost line from language key 104913, with cornNum filled in, goes
        // on a new line under the text.
        message.setText(isNeedUse ? text + "\n" + LanguageManager.getLangByKey("104913", String.valueOf(cornNum)) : text);
        layout.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        if (confirm != null) {
            Button ok = new Button(context);
            ok.setText(LanguageManager.getLangByKey("101274"));
            // Dismisses first, then passes the same clicked view on to confirm.
            ok.setOnClickListener(v -> {
                dismiss();
                confirm.onClick(v);
            });
            buttons.addView(ok);
        }
        Button close = new Button(context);
        close.setText(LanguageManager.getLangByKey("108532"));
        // Close always dismisses; when cancel is null the click does nothing more.
        close.setOnClickListener(v -> {
            dismiss();
            if (cancel != null) {
                cancel.onClick(v);
            }
        });
        buttons.addView(close);
        layout.addView(buttons);
        // setContentView replaces any earlier content, so calling this again on the same dialog
        // rebuilds it instead of adding to it.
        setContentView(layout);
        show();
    }
}
