package com.dalrolio.chatservice.view.video;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrolio.chatservice.R;

/** The reward video's player: the full-screen player whose skip button closes it when time is up. */
public class AdMobVideoFloatView extends FullScreenVideoFloatView {
    public AdMobVideoFloatView(Context context) {
        super(context);
    }

    public AdMobVideoFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobVideoFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCloseListener(OnClickListener listener) {
        findViewById(R.id.screen_video_skip_container).setOnClickListener(listener);
    }

    /** Seconds left before the video may be closed; 0 or less allows closing now. */
    public void setDuration(int seconds) {
        setSkipDuration(seconds);
    }
}
