/*
 * Keeps two flags, set by setEnable and read back by the popup factory through the ActionItem
 * methods, and a listener handed to each popup it makes. A long press calls showQuickAction, which
 * builds a fresh QuickAction for this view, marks this view as its current text and shows it
 * anchored here.
 */
package com.dalrolio.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrolio.timeline.manager.TimeLineQuickAction;

import net.londatiga.android.QuickAction;

/**
 * A text of a post or comment that opens the copy / translate popup on a long press, with the
 * entries that setEnable allows.
 */
public class ActionTextView extends AppCompatTextView implements TimeLineQuickAction.ActionItem {
    private boolean copyEnable;
    private boolean translateEnable;
    private QuickAction.OnActionItemClickListener listener;

    public ActionTextView(Context context) {
        this(context, null);
    }

    public ActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The long-click result is showQuickAction's result, so a press with both entries off is
        // not consumed and other long-press handling can still run.
        setOnLongClickListener(v -> showQuickAction());
    }

    public void setEnable(boolean copyEnable, boolean translateEnable) {
        this.copyEnable = copyEnable;
        this.translateEnable = translateEnable;
    }

    public void setOnActionItemClickListener(QuickAction.OnActionItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean copyEnable() {
        return copyEnable;
    }

    @Override
    public boolean translateEnable() {
        return translateEnable;
    }

    /** Opens the popup; false when no entry is allowed. */
    public boolean showQuickAction() {
        if (!copyEnable && !translateEnable) {
            return false;
        }
        // A new popup is built on every press, so changes made through setEnable or
        // setOnActionItemClickListener apply from the next press.
        QuickAction quickAction = TimeLineQuickAction.Factory.create(getContext(), this);
        quickAction.setOnActionItemClickListener(listener);
        quickAction.currentTextView = this;
        quickAction.show(this);
        return true;
    }
}
