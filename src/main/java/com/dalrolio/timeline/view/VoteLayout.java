/*
 * Shows a pair of vote counters, up and down, for one CommentItem. Each counter is a TextView with
 * a left icon inside an equally weighted FrameLayout. update(CommentItem) stores the item; the
 * icons then follow the voted state that CommentManager reports for the item id, and the counts
 * come from the item itself. A click gives haptic feedback, reports the state from before the
 * click to the Listener, and then refreshes at once. As a result, anything the listener changes
 * synchronously in CommentManager or the item shows right away.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrolio.chatservice.util.VibratorHelper;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.CommentManager;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.utils.DensityUtil;

public class VoteLayout extends LinearLayout {

    private TextView mUpVoteView;
    private TextView mDownVoteView;
    private CommentItem mItem;
    private Listener mListener;
    /**
     * These cached states are refreshed only in updateState and are what the click listeners pass
     * out as the state from before the click.
     */
    private boolean mUpVoteState;
    private boolean mDownVoteState;

    public VoteLayout(Context context) {
        super(context);
        init(context);
    }

    public VoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Both containers get weight 1, so the up and down counters split the row width equally.
        setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout upVoteContainer = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        addView(upVoteContainer, layoutParams);

        FrameLayout downVoteContainer = new FrameLayout(context);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        addView(downVoteContainer, layoutParams);

        // The 8dp gap between icon and count is converted to pixels for
        // setCompoundDrawablePadding.
        int padding = DensityUtil.dip2px(context, 8);
        Drawable upVoteDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.like, null);
        Drawable downVoteDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.unvote, null);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mUpVoteView = new TextView(context);
        mUpVoteView.setCompoundDrawablesWithIntrinsicBounds(upVoteDrawable, null, null, null);
        mUpVoteView.setCompoundDrawablePadding(padding);
        // Counts show "0" until update(CommentItem) supplies an item.
        mUpVoteView.setText("0");
        upVoteContainer.addView(mUpVoteView, frameLayoutParams);
        mUpVoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback and the callback need a listener, but the refresh below runs either
                // way.
                if (mListener != null) {
                    VibratorHelper.feedbackWithType();
                    mListener.onUpVoteClick(mUpVoteState);
                }
                update();
            }
        });
        mDownVoteView = new TextView(context);
        mDownVoteView.setCompoundDrawablesWithIntrinsicBounds(downVoteDrawable, null, null, null);
        mDownVoteView.setCompoundDrawablePadding(padding);
        mDownVoteView.setText("0");
        downVoteContainer.addView(mDownVoteView, frameLayoutParams);

        mDownVoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    VibratorHelper.feedbackWithType();
                    mListener.onDownVoteClick(mDownVoteState);
                }
                update();
            }
        });
    }

    /**
     * With no item, or an item with an empty id, the states and icons keep their previous values.
     */
    private void updateState() {
        if (mItem != null && !TextUtils.isEmpty(mItem.getId())) {
            mUpVoteState = CommentManager.isUpVote(getContext(), mItem.getId());
            mDownVoteState = CommentManager.isDownVote(getContext(), mItem.getId());
            Drawable upVoteDrawable = ResourcesCompat.getDrawable(getResources(), getUpVoteId(), null);
            mUpVoteView.setCompoundDrawablesWithIntrinsicBounds(upVoteDrawable, null, null, null);

            Drawable downVoteDrawable = ResourcesCompat.getDrawable(getResources(), getDownVoteId(), null);
            mDownVoteView.setCompoundDrawablesWithIntrinsicBounds(downVoteDrawable, null, null, null);
        }
    }

    private void updateText() {
        // If update(CommentItem) has not been called yet, the counts stay at their initial "0".
        if (mItem == null) {
            return;
        }
        mUpVoteView.setText(String.valueOf(mItem.getUpvoteCount()));
        mDownVoteView.setText(String.valueOf(mItem.getDownvoteCount()));
    }

    private int getUpVoteId() {
        // A voted state picks the filled icon, and an unvoted state picks the outline one;
        // getDownVoteId follows the same rule.
        return mUpVoteState ? R.drawable.haslike : R.drawable.like;
    }

    private int getDownVoteId() {
        return mDownVoteState ? R.drawable.hasunvote : R.drawable.unvote;
    }

    public void update(CommentItem item) {
        // A null item is ignored, so the previous item and display remain.
        if (item == null) {
            return;
        }
        mItem = item;
        update();
    }

    private void update() {
        updateState();
        updateText();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Receives click events; state is the vote state from before the click, so true means the user
     * had already voted that way.
     */
    public interface Listener {
        void onUpVoteClick(boolean state);

        void onDownVoteClick(boolean state);
    }
}
