/*
 * A VideoView that, once given the video's pixel size, measures itself to the largest box of that
 * aspect ratio that fits in the size its parent offers. Until setVideoSize receives positive
 * dimensions, it simply takes the offered size.
 */
package com.dalrolio.chatservice.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/***
 *  用于展示播放视频
 *  按视频宽高比进行测量
 */
public class FullScreenVideoView extends VideoView {
    /**
     * These stay 0 until setVideoSize is called, and while they are 0 onMeasure skips the aspect
     * fit.
     */
    private int mIntrinsicVideoWidth;
    private int mIntrinsicVideoHeight;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoSize(int width, int height) {
        // Non-positive sizes are ignored and the previous size is kept.
        if (width > 0 && height > 0) {
            mIntrinsicVideoWidth = width;
            mIntrinsicVideoHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // getDefaultSize returns 0 for UNSPECIFIED, which makes the fit below be skipped for that
        // pass.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || measuredWidth <= 0) {
            measuredWidth = getDefaultSize(0, widthMeasureSpec);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || measuredHeight <= 0) {
            measuredHeight = getDefaultSize(0, heightMeasureSpec);
        }

        int width = mIntrinsicVideoWidth;
        int height = mIntrinsicVideoHeight;

        if (width > 0 && height > 0 && measuredWidth > 0 && measuredHeight > 0) {
            float aspectRatio = (float)width / (float)height;
            float surfaceAspectRatio = (float)measuredWidth / (float)measuredHeight;

            // The video is wider than the box, so the width is kept and the height shrinks. For
            // example, 1920x1080 in 1080x1920 gives 1080/1.778, which rounds to 608, for 1080x608;
            // a taller video instead keeps the height and narrows the width.
            if (aspectRatio > surfaceAspectRatio) {
                measuredHeight = Math.round((float)measuredWidth / aspectRatio);
            } else {
                measuredWidth = Math.round((float)measuredHeight * aspectRatio);
            }

            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }
}
