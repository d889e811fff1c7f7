package com.dalrolio.timeline.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.CommentConfig;
import com.dalrolio.timeline.utils.CommonUtils;

/**
 * The comment box at the bottom of a screen: a text field and a send button. commentConfig is the
 * comment being answered, if any; without one a comment goes to the topic itself.
 */
public class CommentEditTextView extends LinearLayout {
    public EditText editText;
    public CommentConfig commentConfig;
    private OnEditTextViewClick onEditTextViewClick;

    public CommentEditTextView(Context context) {
        this(context, null);
    }

    public CommentEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFEEEEEE);
        editText = new EditText(context);
        editText.setHint(LanguageManager.getLangByKey("112144"));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView send = new ImageView(context);
        send.setImageResource(R.drawable.biz_chat_comment_send);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        send.setPadding(pad, pad, pad, pad);
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(v -> {
            String content = editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getContext(), LanguageManager.getLangByKey("112100"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (onEditTextViewClick != null) {
                onEditTextViewClick.onSendClick(content);
            }
        });
    }

    public void setOnEditTextViewClick(OnEditTextViewClick listener) {
        onEditTextViewClick = listener;
    }

    /**
     * VISIBLE: the box now answers config (its author shown in the hint) and takes the keyboard.
     * GONE: the answer is dropped, the box goes back to commenting on the topic and the keyboard
     * closes.
     */
    public void updateEditTextBodyVisible(int visibility, CommentConfig config) {
        commentConfig = config;
        if (visibility == View.VISIBLE) {
            if (config != null && !TextUtils.isEmpty(config.replyUserNickname)) {
                editText.setHint(LanguageManager.getLangByKey("150692") + config.replyUserNickname);
            } else {
                editText.setHint(LanguageManager.getLangByKey("112144"));
            }
            CommonUtils.showSoftInput(getContext(), editText);
        } else {
            editText.setHint(LanguageManager.getLangByKey("112144"));
            CommonUtils.hideSoftInput(getContext(), editText);
        }
    }

    public interface OnEditTextViewClick {
        void onSendClick(String content);
    }
}
