/*
 * Keeps one video's settings and play statistics in a private SharedPreferences file, passing
 * every key through getPrefix so subclasses can share the file without clashing. Storing a path
 * that differs from the stored one clears the call, total, daily and last-play counters, so the
 * counts always belong to the current video. setPlayed(true) raises the total count and either
 * increments or restarts the daily count, depending on whether the previous play was on the same
 * day. downloadAsync asks isDownload whether the cached file is missing or stale, fetches the URL
 * into a cache directory under a subclass-chosen name, and records the new path on success.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.chatservice.chatui.http.DownloadManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.time.TimeHelper;
import com.dalrolio.chatservice.chatui.video.IVideoStore;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.util.MathUtil;

import java.io.File;

/**
 * 视频存储的基础类
 */
public abstract class BaseVideoStore implements IVideoStore {
    protected static final String TAG = "BaseVideoStore";

    /**
     * One preferences file is shared by every subclass; only the key prefixes keep their entries
     * apart.
     */
    private static final String VIDEO_STORE_FILE = "chat_video_store_file";
    /**
     * This name also goes through getPrefix, so the splash store's directory is "splash_video".
     */
    private static final String VIDEO_STORE_DIR = "video";

    private static final String VIDEO_FILE = "video_file";
    private static final String VIDEO_SKIP_URL = "video_skip_url";
    private static final String VIDEO_ENABLE = "video_enable";
    private static final String VIDEO_PLAYED = "video_played";
    private static final String VIDEO_PLAY_CALL_COUNT = "video_play_call_count"; //放映的次数
    private static final String VIDEO_PLAY_COUNT = "video_play_count"; //展示视频的次数
    private static final String VIDEO_PLAY_DAY_COUNT = "video_play_day_count";//当天播放的次数
    private static final String VIDEO_PLAY_PREVIOUS_TIME = "video_play_previous_time"; //上一次播放时间

    /**
     * Type and value are stored and returned as raw ints; nothing in this class interprets them.
     */
    private static final String VIDEO_INTERVAL_TYPE = "video_play_interval_type"; //播放的间隔类型
    private static final String VIDEO_INTERVAL_VALUE = "video_play_interval_value"; //播放的值

    @Override
    public boolean isEnable(Context context) {
        return isEnable(context, false);
    }

    @Override
    public boolean isEnable(Context context, boolean defaultValue){
        return getVideoSP(context).getBoolean(getPrefix(VIDEO_ENABLE), defaultValue);
    }

    @Override
    public void setEnable(Context context, boolean enable){
        getVideoSP(context).edit().putBoolean(getPrefix(VIDEO_ENABLE), enable).apply();
    }

    @Override
    public boolean isPlayed(Context context) {
        return isPlayed(context, false);
    }

    @Override
    public boolean isPlayed(Context context, boolean defaultValue){
        return getVideoSP(context).getBoolean(getPrefix(VIDEO_PLAYED), defaultValue);
    }

    /**
     * 设置播放后的状况
     * @param played 播放标志
     */
    @Override
    public void setPlayed(Context context, boolean played){
        // The flag and the counters are written through one editor, so they are applied together.
        SharedPreferences sp = getVideoSP(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(getPrefix(VIDEO_PLAYED), played);
        if(played){
            // A missing count reads as 0, so the first played call stores 1.
            int count = sp.getInt(getPrefix(VIDEO_PLAY_COUNT), 0);
            editor.putInt(getPrefix(VIDEO_PLAY_COUNT), ++count);

            int dayCount = sp.getInt(getPrefix(VIDEO_PLAY_DAY_COUNT), 0);
           //上一次播放和本次播放是同一天，则次数加1；否则设置为1
            long previousTime = sp.getLong(getPrefix(VIDEO_PLAY_PREVIOUS_TIME), 0);

            //计算上一次时间和当前时间是否为同一天
            long curTime = TimeManager.getInstance().getCurrentTimeMS();
            // Example: a daily count of 3 from yesterday becomes 1 today, while a second play on
            // the same day turns 1 into 2.
            if(TimeHelper.isSameDay(previousTime, curTime)){
                dayCount++;
            }else{
                dayCount = 1;
            }

            editor.putInt(getPrefix(VIDEO_PLAY_DAY_COUNT), dayCount);
            editor.putLong(getPrefix(VIDEO_PLAY_PREVIOUS_TIME), curTime).apply();
        }

        // When played is false, only the flag changes and all counters keep their values.
        editor.apply();
    }

    @Override
    public int getPlayCallCount(Context context){
        // The call count is only stored here: callers set it and resetPlayInfo clears it.
        return getVideoSP(context).getInt(getPrefix(VIDEO_PLAY_CALL_COUNT), 0);
    }

    @Override
    public void setPlayCallCount(Context context, int count){
        getVideoSP(context).edit().putInt(getPrefix(VIDEO_PLAY_CALL_COUNT), count).apply();
    }

    @Override
    public int getPlayCount(Context context){
        return  getVideoSP(context).getInt(getPrefix(VIDEO_PLAY_COUNT), 0);
    }

    @Override
    public void setPlayCount(Context context, int count){
        getVideoSP(context).edit().putInt(getPrefix(VIDEO_PLAY_COUNT), count).apply();
    }

    /**
     * 获取当天播放的次数
     */
    @Override
    public int getPlayDayCount(Context context){
        return getVideoSP(context).getInt(getPrefix(VIDEO_PLAY_DAY_COUNT), 0);
    }

    @Override
    public void setPlayDayCount(Context context, int count){
        getVideoSP(context).edit().putInt(getPrefix(VIDEO_PLAY_DAY_COUNT), count).apply();
    }

    @Override
    public long getPlayPreviousTime(Context context){
        return getVideoSP(context).getLong(getPrefix(VIDEO_PLAY_PREVIOUS_TIME), 0);
    }

    @Override
    public void setPlayPreviousTime(Context context, long time){
        getVideoSP(context).edit().putLong(getPrefix(VIDEO_PLAY_PREVIOUS_TIME), time).apply();
    }

    /**
     * 设置播放的间隔
     * @param context 上下文
     * @param type 播放间隔的类型
     * @param value 播放间隔的值
     */
    @Override
    public void setPlayInterval(Context context, int type, int value) {
        SharedPreferences.Editor editor = getVideoSP(context).edit();
        editor.putInt(getPrefix(VIDEO_INTERVAL_TYPE), type);
        editor.putInt(getPrefix(VIDEO_INTERVAL_VALUE), value);
        editor.apply();
    }

    @Override
    public Pair<Integer, Integer> getPlayInterval(Context context){
        SharedPreferences sp = getVideoSP(context);
        // Both parts default to 0 when no interval has been set.
        int type = sp.getInt(getPrefix(VIDEO_INTERVAL_TYPE), 0);
        int value = sp.getInt(getPrefix(VIDEO_INTERVAL_VALUE), 0);
        return Pair.create(type, value);
    }

    @Override
    public void setVideoPath(Context context, String videoPath) {
        SharedPreferences sp = getVideoSP(context);
        String spVideoPath = sp.getString(getPrefix(VIDEO_FILE), null);
        // Re-storing the same path keeps the counters. A different path, including null replacing
        // a stored path, is written and resets them. An empty stored value always leads to a write
        // and a reset.
        if(TextUtils.isEmpty(spVideoPath) || !spVideoPath.equals(videoPath)) {
            sp.edit().putString(getPrefix(VIDEO_FILE), videoPath).apply();
            resetPlayInfo(context);
        }
    }

    @Override
    public String getVideoPath(Context context) {
        return getVideoSP(context).getString(getPrefix(VIDEO_FILE), null);
    }

    @Override
    public void setVideoUri(Context context, Uri videoUri) {
        // A null URI clears the stored path through setVideoPath, which also resets the counters.
        setVideoPath(context, videoUri == null ? null:videoUri.toString());
    }

    @Override
    public void setSkipUrl(Context context, String url){
        getVideoSP(context).edit().putString(getPrefix(VIDEO_SKIP_URL), url).apply();
    }

    @Override
    public String getSkipUrl(Context context){
        return getVideoSP(context).getString(getPrefix(VIDEO_SKIP_URL), null);
    }

    @Override
    public Uri getVideoUri(Context context) {
        String path = getVideoPath(context);
        // An absent or empty path yields null rather than a parsed empty URI.
        if(TextUtils.isEmpty(path)){
            return null;
        }else{
            return Uri.parse(path);
        }
    }

    /**
     * Clears only the counters and the last-play time; the enable flag, played flag, skip URL and
     * interval are kept.
     */
    private void resetPlayInfo(Context context){
        SDKLog.d(TAG, "resetPlayInfo");
        SharedPreferences.Editor editor = getVideoSP(context).edit();
        editor.putInt(getPrefix(VIDEO_PLAY_CALL_COUNT), 0);
        editor.putInt(getPrefix(VIDEO_PLAY_COUNT), 0);
        editor.putInt(getPrefix(VIDEO_PLAY_DAY_COUNT), 0);
        editor.putLong(getPrefix(VIDEO_PLAY_PREVIOUS_TIME), 0);
        editor.apply();
    }

    protected SharedPreferences getVideoSP(Context context) {
        return context.getSharedPreferences(VIDEO_STORE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Setup exceptions are logged and swallowed, so the caller gets no failure signal; a download
     * error only logs.
     */
    protected void downloadAsync(final Context context, final String url, String md5){
        try {
            SDKLog.d(TAG, "downloadAsync url:" + url);
            if (TextUtils.isEmpty(url)) return;
            if (!isDownload(context, url, md5)) {
                SDKLog.d(TAG, "download url not need.");
                return;
            }

            final String videoStoreDir = getVideoStoreDir(context);
            final String videoStoreName = getVideoStoreName(url);
            // This exact string is stored on completion, so it must match where DownloadManager
            // writes, given the directory and the name.
            final String videoPath = videoStoreDir + "/" + videoStoreName;
            DownloadManager.getInstance().download(url,
                    videoStoreDir,
                    videoStoreName,
                    new DownloadManager.Listener() {
                        @Override
                        public void onDownloadComplete() {
                            // The new path differs from the old one, so storing it also resets the
                            // play counters.
                            setVideoPath(context, videoPath);
                            SDKLog.d(TAG, "storeSplashVideoFile" + " videoPath:" + videoPath);
                        }

                        @Override
                        public void onDownloadError() {
                            // Nothing is stored on error, so the previous path, if any, stays in
                            // use.
                            SDKLog.d(TAG, "onDownloadError");
                        }
                    });
        }catch (Exception e){
            SDKLog.e(TAG, "downloadAsync err:", e);
        }
    }

    /**
     * 视频是否需要下载
     */
    protected boolean isDownload(Context context, String url, String md5){
        // A null context or an empty URL means no download.
        if(context == null || TextUtils.isEmpty(url))return false;
        String localPath = getVideoPath(context);
        // Each following check returns true, meaning a download is needed, at the first mismatch:
        // no stored path, a missing file, a wrong name or wrong content.
        if(TextUtils.isEmpty(localPath)) return true;
        File file = new File(localPath);
        if(!file.exists())return true;

        String fileName = file.getName();
        if(TextUtils.isEmpty(fileName)) return true;
        // The file name must equal MathUtil.md5(url), the name SplashVideoStore gives downloads,
        // so a changed URL forces a new download.
        if(!fileName.equals(MathUtil.md5(url))) return true;
        //校验文件的MD5
        if(!FileMD5.checkMD5(md5, file)) return true;
        // Reached only when the file exists, its name matches the URL hash and its content matches
        // the expected MD5.
        return false;
    }

    protected String getVideoStoreDir(Context context){
        // The prefixed subdirectory lives under the chosen cache directory and is created on
        // demand.
        File dir = new File(getCacheDir(context), getPrefix(VIDEO_STORE_DIR));
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    protected String getCacheDir(Context context) {
        // Uses the app's external cache when storage is mounted and that directory exists or can
        // be created; otherwise falls back to the internal cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalDir = context.getExternalCacheDir();
            if (externalDir != null && (externalDir.exists() || externalDir.mkdirs())) {
                return externalDir.getAbsolutePath();
            }
        }
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Gives the file name used for a download; isDownload reuses a file only when its name equals
     * MathUtil.md5(url).
     */
    protected abstract String getVideoStoreName(String videoUrl);
}
