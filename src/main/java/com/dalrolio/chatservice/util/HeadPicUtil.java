package com.dalrolio.chatservice.util;

import com.dalrolio.chatservice.model.ConfigManager;

/** Custom head pictures, kept on the CDN by uid and version. */
public class HeadPicUtil {
    public static String getCustomPicUrl(String uid, int picVer) {
        return ConfigManager.getCDNUrl("head/" + uid + "_" + picVer + ".png");
    }
}
