/*
 * An image view that implements Checkable by adding state_checked to its drawable state, so a
 * selector drawable can draw the checked look. Any click listener is wrapped so that a click
 * toggles the view first and the caller's listener then sees the new state.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import skin.support.widget.SkinCompatImageView;

public class CheckBoxImageView extends SkinCompatImageView implements Checkable {

    /**
     * Holds the single state merged into the drawable state while the view is checked.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean mChecked = false;

    public CheckBoxImageView(Context context) {
        super(context);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot because mergeDrawableStates writes the checked state into the
        // array returned here and needs room for it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only on a real change, so repeated setChecked(true)
        // calls cost nothing.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Passing null still installs the wrapper, so the view stays clickable and keeps toggling.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBoxImageView.this.toggle();
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }
}
