/*
 * Builds the line as text plus compound drawables: the VIP mark and a space go before the name,
 * the flag is drawn left of the text and the knight icon right of it.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A sender's line above a message: national flag, VIP mark, name and knight icon. */
public class NameView extends AppCompatTextView {
    public NameView(Context context) {
        super(context);
    }

    public NameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setName(CharSequence name, CharSequence vip, boolean svip) {
        // Passing no drawables also clears any flag or knight a previous call set, since the
        // longer form always replaces all four.
        setName(name, vip, svip, null, null);
    }

    public void setName(CharSequence name, CharSequence vip, boolean svip, Drawable flag, Drawable knight) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(vip)) {
            builder.append(vip).append(' ');
        }
        if (name != null) {
            builder.append(name);
        }
        setText(builder);
        setCompoundDrawablesWithIntrinsicBounds(flag, null, knight, null);
        // The 4-pixel gap is applied only when a drawable is shown, so a bare name sits flush.
        setCompoundDrawablePadding(flag != null || knight != null ? 4 : 0);
    }
}
