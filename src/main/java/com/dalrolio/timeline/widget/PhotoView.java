/*
 * Stacks two ImageViews in a FrameLayout: the avatar, centre-cropped and inset, under the frame,
 * which is stretched over the whole view. Callers load pictures into them through the two getters;
 * the view itself sets only the default avatar.
 */
package com.dalrolio.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrolio.timeline.R;

/** A user's avatar with the chosen avatar frame drawn over it. */
public class PhotoView extends FrameLayout {
    private final ImageView avatarView;
    private final ImageView frameView;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setImageResource(R.drawable.default_headphoto);
        // The avatar sits 6 dp in from every edge, which is 12 px at density 2, while the frame is
        // added after it and so draws on top across the full size.
        int inset = (int) (6 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        addView(avatarView, params);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public ImageView getFrameView() {
        return frameView;
    }
}
