/*
 * Builds a dialog in code, with a multi-line text field over Cancel and Confirm buttons, and
 * reports the choice to one optional listener. Both buttons close the dialog first, then call
 * onComplaint with the field's text or onCancel.
 */
package com.dalrolio.chatservice.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalrolio.chatservice.model.LanguageManager;

/** Asks the player what went wrong: a text field, send and cancel. */
public class ComplaintDialog extends Dialog {
    /**
     * Null until set; until then each button only closes the dialog.
     */
    private OnComplaintListener mListener;

    public ComplaintDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(242, 238, 228));
        root.setPadding(32, 32, 32, 32);
        // Final so the send listener can read its text when clicked.
        final EditText content = new EditText(activity);
        content.setTextColor(Color.rgb(34, 34, 34));
        content.setMinLines(3);
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText(LanguageManager.getLangByKey("cancel"));
        Button send = new Button(activity);
        send.setText(LanguageManager.getLangByKey("confirm"));
        // Width 0 with weight 1 splits the row evenly between the buttons; -2 is WRAP_CONTENT.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(send, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) mListener.onCancel();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The text may be empty and is passed as typed, without trimming.
                if (mListener != null) mListener.onComplaint(content.getText().toString());
            }
        });
    }

    public void setOnComplaintListener(OnComplaintListener listener) {
        mListener = listener;
    }

    /**
     * onCancel fires only from the Cancel button, not when the dialog is closed another way.
     */
    public interface OnComplaintListener {
        void onComplaint(String content);

        void onCancel();
    }
}
