/*
 * Reads ad video metadata from a URL's last path segment, where name, width, height and duration
 * are encoded as key=value pairs joined by '&' before the file extension. parse never throws. On
 * any failure it returns the object with whatever fields were set so far, and the rest stay null
 * or 0.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

public class AdMobInfo
{
    private static final String TAG = "AdMobInfo";
    protected String name;
    protected int width;
    protected int height;
    protected int duration;

    /**
     * Equal sizes count as portrait, including both 0 when parsing found nothing.
     */
    public boolean isLandscape(){
        return width > height;
    }

    public int getDuration(){
        return duration;
    }

    @Override
    public String toString()
    {
        return "AdMobInfo{" +
                "name='" + name + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                '}';
    }

    public static AdMobInfo parse(String adMobUrl){
        AdMobInfo info = new AdMobInfo();
        try{
            if(TextUtils.isEmpty(adMobUrl)){
                return info;
            }
            int adMobUrlLength = adMobUrl.length();
            int index = adMobUrl.lastIndexOf("/");
            if(index < 0 || index > adMobUrlLength - 1){
                return info;
            }
            int suffixIndex = adMobUrl.lastIndexOf(".");
            // suffixIndex < index rejects URLs whose last dot comes before the last slash, such as
            // a host name with no file extension.
            if(suffixIndex < 0 || suffixIndex > adMobUrlLength - 1 || suffixIndex < index){
                return info;
            }
            // For ".../presentation/name=DEMO-AD-02&width=1280&height=720&duration=21.mp4" this
            // takes "name=DEMO-AD-02&width=1280&height=720&duration=21", giving width 1280, height
            // 720, duration 21 and a landscape result.
            String adMobUrlSuffix = adMobUrl.substring(index + 1,suffixIndex);
            if(TextUtils.isEmpty(adMobUrlSuffix)){
                return info;
            }
            String[] nodes = adMobUrlSuffix.split("&");
            if(nodes == null || nodes.length == 0){
                return info;
            }
            for(String node:nodes){
                String[] keyValues = node.split("=");
                // Pairs with no '=', with an empty value or with more than one '=' are skipped.
                // Unknown keys are ignored, and a repeated key overwrites the earlier value.
                if(keyValues != null && keyValues.length == 2){
                    if("name".equals(keyValues[0])){
                        info.name = keyValues[1];
                    } else if("width".equals(keyValues[0])){
                        // A non-numeric value throws NumberFormatException, which is caught below,
                        // so the remaining pairs are never read.
                        info.width = Integer.parseInt(keyValues[1]);
                    } else if("height".equals(keyValues[0])){
                        info.height = Integer.parseInt(keyValues[1]);
                    } else if("duration".equals(keyValues[0])){
                        info.duration = Integer.parseInt(keyValues[1]);
                    }
                }
            }
            SDKLog.d(TAG,"parse info:" + info);
            return info;
        }catch (Exception e){
            SDKLog.e(TAG,"parse err:",e);
        }
        return info;
    }
    
}
