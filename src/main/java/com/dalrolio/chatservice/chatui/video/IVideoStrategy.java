package com.dalrolio.chatservice.chatui.video;

import android.content.Context;

/** Decides whether a video may play now. */
public interface IVideoStrategy {
    boolean isCanPlay(Context context);
}
