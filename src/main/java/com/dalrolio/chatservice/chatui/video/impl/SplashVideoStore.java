/*
 * Splash store: prefixes every key with "splash_" and treats the video as enabled until set
 * otherwise. It names downloaded files by the MD5 hash of their URL, the name isDownload expects,
 * and runs downloads on a background executor.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.thread.ThreadExecutorWrapper;
import com.dalrolio.chatservice.util.MathUtil;

/**
 * 游戏Splash视频的数据存储
 */

public class SplashVideoStore extends BaseVideoStore {
    private static final String PREFIX = "splash_";

    @Override
    public boolean isEnable(Context context) {
        // Defaults to true, where the base class defaults to false.
        return super.isEnable(context, true);
    }

    @Override
    public void setVideoPath(Context context, String videoPath){
        super.setVideoPath(context, videoPath);
    }

    @Override
    public Uri getVideoUri(Context context) {
        return super.getVideoUri(context);
    }

    @Override
    public String getPrefix(String key) {
        return PREFIX + key;
    }

    /**
     * 下载视频
     * @param context 上下文
     * @param videoUrl 视频地址
     * @param md5 视频文件MD5值
     */
    @Override
    public void download(final Context context, final String videoUrl, final String md5){
        // A non-empty md5 is also required, because isDownload checks the file content against it.
        if(context == null || TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(md5)) return;
        SDKLog.d(TAG, "download url:" + videoUrl + ", md5:" + md5);
        // All of downloadAsync, including hashing an existing file, runs off the caller's thread.
        ThreadExecutorWrapper.executeTask(()->downloadAsync(context, videoUrl, md5));
    }

    @Override
    protected String getVideoStoreName(String videoUrl) {
        // The same URL always maps to the same file name, which is the name isDownload compares
        // against.
        return MathUtil.md5(videoUrl);
    }

    private Uri getRawUri(Context context, int raw){
        try {
            // Builds an android.resource URI from the package name and the resource id; on failure
            // it logs and returns null.
            String path = "android.resource://" + context.getPackageName() + "/" + raw;
            return Uri.parse(path);
        }catch (Exception e){
            SDKLog.e(TAG, "getRawUri err:" + e);
        }

        return null;
    }
}
