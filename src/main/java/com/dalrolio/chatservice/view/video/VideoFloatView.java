/*
 * Inflates the full-screen video layout at the rectangle's size and offset inside the activity's
 * content frame. It then forwards play, lifecycle and stop calls to that layout.
 */
package com.dalrolio.chatservice.view.video;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrolio.chatservice.R;

/** A video played inline over the game, in the given rectangle of the activity's content. */
public class VideoFloatView {
    private final FullScreenVideoFloatView mView;

    public VideoFloatView(Activity activity, Rect rect) {
        mView = (FullScreenVideoFloatView) LayoutInflater.from(activity).inflate(R.layout.chat_ui_full_screen_video, null);
        // The margins place the rectangle's left and top, so rect (10, 20, 330, 200) gives a
        // 320×180 view at (10, 20).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mView, params);
    }

    public void setVideoURI(String uri) {
        mView.setVideoURI(uri);
        mView.playVideo();
    }

    public void onResume() {
        mView.onResume();
    }

    public void onPause() {
        mView.onPause();
    }

    public void stopVideo() {
        mView.stopVideo();
        // The parent check lets stopVideo run twice without failing.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
