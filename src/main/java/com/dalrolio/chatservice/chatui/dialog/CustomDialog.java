/*
 * Builds its layout in code: a vertical box with a title, a text and a row of two equal-width
 * buttons. Callers fill it through setTitle and the button setters before showing it.
 */
package com.dalrolio.chatservice.chatui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A plain chat dialog: a title, a text and up to two buttons. */
public class CustomDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final Button mLeftButton;
    private final Button mRightButton;

    public CustomDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A light background with dark text, in fixed RGB values; the padding is in pixels.
        root.setBackgroundColor(Color.rgb(242, 238, 228));
        root.setPadding(32, 32, 32, 32);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.rgb(34, 34, 34));
        mTitle.setTextSize(18);
        mContent = new TextView(context);
        mContent.setTextColor(Color.rgb(34, 34, 34));
        LinearLayout buttons = new LinearLayout(context);
        mLeftButton = new Button(context);
        mRightButton = new Button(context);
        // Width 0 with weight 1 splits the row evenly, and -2 is WRAP_CONTENT for the height. A
        // hidden button takes no space, so the other button fills the row.
        buttons.addView(mLeftButton, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(mRightButton, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(mTitle);
        root.addView(mContent);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitle(String title, String content) {
        // A null or empty title hides the title view, so the text starts at the top.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitle.setText(title);
        mContent.setText(content);
    }

    /**
     * Only toggles visibility; no text or click action is set for the left button here.
     */
    public void setLeftButton(boolean show) {
        mLeftButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** A button that runs the listener and, with dismiss, closes the dialog. */
    public void setRightButton(String text, boolean dismiss, View.OnClickListener listener) {
        setButton(mRightButton, text, dismiss, listener);
    }

    private void setButton(Button button, String text, final boolean dismiss, final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        // Replaces any earlier listener. The caller's listener runs before the dialog closes, so
        // it still sees the dialog open.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismiss) {
                    dismiss();
                }
            }
        });
    }
}
