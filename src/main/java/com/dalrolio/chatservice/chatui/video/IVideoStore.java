/*
 * Declares where a launch video's state is kept: the video is downloaded from a URL with an md5,
 * and can be played from a file path or a Uri. It also keeps a skip link, an on/off flag, whether
 * the video has played, three play counters, the last play time and a play interval. Every call
 * except getPrefix takes a Context.
 */
package com.dalrolio.chatservice.chatui.video;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

/** Where a video, its play counts and settings are kept. */
public interface IVideoStore {
    String getPrefix(String key);

    /**
     * The md5 is passed together with the URL, so an implementation has a checksum for the fetched
     * file.
     */
    void download(Context context, String videoUrl, String md5);

    boolean isEnable(Context context);

    boolean isEnable(Context context, boolean defaultValue);

    void setEnable(Context context, boolean enable);

    boolean isPlayed(Context context);

    boolean isPlayed(Context context, boolean defaultValue);

    void setPlayed(Context context, boolean played);

    int getPlayCallCount(Context context);

    void setPlayCallCount(Context context, int count);

    int getPlayCount(Context context);

    void setPlayCount(Context context, int count);

    int getPlayDayCount(Context context);

    void setPlayDayCount(Context context, int count);

    long getPlayPreviousTime(Context context);

    void setPlayPreviousTime(Context context, long time);

    void setPlayInterval(Context context, int type, int value);

    Pair<Integer, Integer> getPlayInterval(Context context);

    /**
     * The video can be named by a file path or by a Uri, and each has its own setter and getter.
     */
    void setVideoPath(Context context, String videoPath);

    String getVideoPath(Context context);

    void setVideoUri(Context context, Uri videoUri);

    void setSkipUrl(Context context, String url);

    String getSkipUrl(Context context);

    Uri getVideoUri(Context context);
}
