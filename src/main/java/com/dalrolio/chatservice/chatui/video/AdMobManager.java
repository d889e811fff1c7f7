/*
 * Downloads an ad video into local storage in the background and opens a playback screen for it on
 * the current game activity. The one-argument play method moves to the UI thread. The two-argument
 * method then requests the download, reads the stored path, and passes both the URL and that path
 * to the player activity.
 */
package com.dalrolio.chatservice.chatui.video;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.impl.AdMobVideoStore;
import com.dalrolio.chatservice.view.AdMobVideoActivity;

public class AdMobManager
{
    private static final String TAG = "AdMobManager";
    public static final String AD_MOB_URL = "https://assets.example/100001/video/presentation/name=DEMO-AD-02&width=1280&height=720&duration=21.mp4";

    public void downloadAdMobVideo(String adMobUrl)
    {
        // A null or empty URL downloads nothing.
        if(TextUtils.isEmpty(adMobUrl)){
            return;
        }
        SDKLog.d(TAG,"downloadSplashVideo url:" + adMobUrl);
        // A new store is built for each call and keyed on this URL; no checksum is given.
        IVideoStore videoStore = new AdMobVideoStore(adMobUrl);
        videoStore.download(UIManager.getContext(),adMobUrl,null);
    }

    public void playAdMobVideo(String adMobUrl)
    {
        Activity activity = UIManager.getGameActivity();
        // With no live game activity, the request is dropped without logging.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playAdMobVideo(activity,adMobUrl);
            }
        });
    }

    public void playAdMobVideo(Activity activity,String adMobUrl)
    {
        SDKLog.d(TAG,"playAdMobVideo");
        try{
            SDKLog.d(TAG,"playAdMobVideo url:" + adMobUrl);
            if(TextUtils.isEmpty(adMobUrl)){
                return;
            }
            // The download is queued on a background thread, so the path read next may not reflect
            // it yet; playback is started either way.
            downloadAdMobVideo(adMobUrl);
            AdMobVideoStore adMobVideoStore = new AdMobVideoStore(adMobUrl);
            String adMobPath = adMobVideoStore.getVideoPath(activity);
            SDKLog.d(TAG,"playAdMobVideo adMobUrl:" + adMobUrl + ", adMobPath:" + adMobPath);
            AdMobVideoActivity.startActivity(activity,adMobUrl,adMobPath);
        } catch (Exception e) {
            // On any exception the failure is only logged and no activity is started.
            SDKLog.e(TAG,"playSplashVideo err:",e);
        }
    }
}
