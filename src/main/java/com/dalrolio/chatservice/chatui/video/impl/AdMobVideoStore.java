package com.dalrolio.chatservice.chatui.video.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.thread.ThreadExecutorWrapper;
import com.dalrolio.chatservice.util.MathUtil;

import java.io.File;

/**
 * Stores one ad URL's video. The key prefix and the downloaded file name both come from an MD5 of
 * the URL. Downloads run on a background executor, and a download counts as needed when no stored
 * file exists or its name doesn't match the URL's hash. The store always reports itself enabled.
 */
public class AdMobVideoStore extends BaseVideoStore
{
    private static final String PREFIX = "ad_mob_";
    private String mUrl;

    public AdMobVideoStore(String url){
        mUrl = url;
    }

    @Override
    public void setVideoPath(Context context, String path)
    {
        super.setVideoPath(context, path);
    }

    @Override
    public Uri getVideoUri(Context context)
    {
        return super.getVideoUri(context);
    }

    @Override
    public String getVideoPath(Context context)
    {
        return super.getVideoPath(context);
    }

    @Override
    public String getPrefix(String platformName) {
        // With platform name "x" this gives "ad_mob_x_" followed by the hash of the constructor
        // URL, so each ad URL gets its own prefix.
        return PREFIX + platformName + "_" + MathUtil.md5(mUrl);
    }


    @Override
    public void download(Context context, String videoUrl,String md5)
    {
        if (context == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        SDKLog.d("BaseVideoStore","download url:" + videoUrl + ", md5:" + md5);
        // The md5 argument is passed on unchanged and may be null, as AdMobManager passes it.
        ThreadExecutorWrapper.executeTask(() -> downloadAsync(context, videoUrl,md5));
    }

    @Override
    protected String getVideoStoreName(String videoUrl) {
        // The stored file is named by the hash of its URL, which isDownload checks below.
        return MathUtil.md5(videoUrl);
    }

    @Override
    protected boolean isDownload(Context context, String videoUrl,String md5)
    {
        // A missing context or URL reports no download needed.
        if(context == null || TextUtils.isEmpty(videoUrl)){
            return false;
        }
        // A download is needed when the path is empty, the file is missing, or the name is empty.
        String path = getVideoPath(context);
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File videoFile = new File(path);
        if(!videoFile.exists()){
            return true;
        }
        String fileName = videoFile.getName();
        if(TextUtils.isEmpty(fileName)){
            return true;
        }
        // Only the name is compared, not the content; a file saved for another URL has a different
        // hash name and so triggers a new download.
        return !fileName.equals(MathUtil.md5(videoUrl));
    }

    @Override
    public boolean isEnable(Context context){
        // Always enabled, whatever the context.
        return true;
    }
}
