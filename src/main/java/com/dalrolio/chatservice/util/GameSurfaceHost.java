package com.dalrolio.chatservice.util;

import android.graphics.Rect;

public interface GameSurfaceHost {
    /**
     * 告知宿主在下一次 onResume 后需要对游戏 SurfaceView 做一次强制 resync。
     */
    void markForceSurfaceResyncOnNextResume();

    /**
     * 在全屏引导视频结束后，请求对游戏 SurfaceView 做一次 resync。
     */
    void requestSurfaceResyncAfterGuideVideo();

    /**
     * 返回当前游戏内容区的矩形。
     */
    Rect getGameContentRect();
}
