/*
 * Chooses the WeChat app id for the running build from its package name. Each package constant
 * below pairs with the key constant of the same suffix. getApiKey compares the context's package
 * name against each package in turn, with one fallback at the end. Nothing is cached, so each call
 * repeats the comparison.
 */
package com.mellaren.of.share;

import android.content.Context;

public class WeChatKeyManager {

    /**
     * App ids per build, paired by name suffix with the PACKAGE_ constants below; getApiKey
     * returns these strings unchanged.
     */
    private static final String KEY_COK_CN1 = "YOUR_WECHAT_APP_ID_CN1";
    private static final String KEY_COK_HUAWEI = "YOUR_WECHAT_APP_ID_HUAWEI";
    private static final String KEY_COK_TX = "YOUR_WECHAT_APP_ID_TX";
    private static final String KEY_COK_MI = "YOUR_WECHAT_APP_ID_MI";
    private static final String KEY_COK_GOOGLE = "YOUR_WECHAT_APP_ID_GOOGLE";
    private static final String KEY_COK_GOOGLE_GREEN = "YOUR_WECHAT_APP_ID_GOOGLE_GREEN";
    private static final String KEY_COK_VIVO = "YOUR_WECHAT_APP_ID_VIVO";
    private static final String KEY_COK_MIHY = "YOUR_WECHAT_APP_ID_MIHY";
    private static final String KEY_COK_EWAN = "YOUR_WECHAT_APP_ID_EWAN";//ewan
    private static final String KEY_COK_UC = "YOUR_WECHAT_APP_ID_UC";
    private static final String KEY_COK_BETA = "YOUR_WECHAT_APP_ID_BETA";

    /**
     * Package names are compared with equals, so each value must match the built application id
     * exactly. PACKAGE_COK_GOOGLE and the fallback both lead to KEY_COK_GOOGLE.
     */
    private static final String PACKAGE_COK_TX = "com.tencent.tmgp.cokqq";
    private static final String PACKAGE_COK_CN1 = "com.dalvaria.cok.cn1";
    private static final String PACKAGE_COK_HUAWEI = "com.dalvaria.cok.huawei";
    private static final String PACKAGE_COK_MI = "com.dalvaria.cok.mi";
    private static final String PACKAGE_COK_GOOGLE = "com.brarorio.of.kings";
    private static final String PACKAGE_COK_GOOGLE_GREEN = "com.dalvaria.cokgreen.gp";
    private static final String PACKAGE_COK_VIVO = "com.dalvaria.cok.vivo";
    private static final String PACKAGE_COK_MIHY = "com.dalvaria.cok.mihy";
    private static final String PACKAGE_COK_EWAN = "com.dalvaria.cok.ewan";
    private static final String PACKAGE_COK_UC = "com.dalvaria.cok.uc";
    private static final String PACKAGE_COK_BETA = "com.dalvaria.cok.beta";

    /**
     * Picks the WeChat app id by exact, case-sensitive match on this build's package name, e.g.
     * "com.dalvaria.cok.mi" gives KEY_COK_MI. Any unlisted package falls through to KEY_COK_GOOGLE, the
     * same id the Google package gets. A new store build therefore needs its own branch here, or
     * it silently shares the Google id.
     */
    public static String getApiKey(Context context) {
        // context must be non-null; any Context of the running app gives the same package name, so
        // the result does not depend on which activity or service passes it.
        final String packageName = context.getPackageName();
        if (PACKAGE_COK_MI.equals(packageName)) {
            return KEY_COK_MI;
        } else if (PACKAGE_COK_TX.equals(packageName)) {
            return KEY_COK_TX;
        }else if(PACKAGE_COK_HUAWEI.equals(packageName)){
            return KEY_COK_HUAWEI;
        }else if(PACKAGE_COK_CN1.equals(packageName)){
            return KEY_COK_CN1;
        }else if(PACKAGE_COK_GOOGLE.equals(packageName)){
            return KEY_COK_GOOGLE;
        }else if(PACKAGE_COK_VIVO.equals(packageName)){
            return KEY_COK_VIVO;
        }else if(PACKAGE_COK_MIHY.equals(packageName)){
            return KEY_COK_MIHY;
        }else if(PACKAGE_COK_EWAN.equals(packageName)){
                return KEY_COK_EWAN;
        }else if(PACKAGE_COK_UC.equals(packageName)){
            return KEY_COK_UC;
        }else if(PACKAGE_COK_BETA.equals(packageName)){
            return KEY_COK_BETA;
        }else if(PACKAGE_COK_GOOGLE_GREEN.equals(packageName)){
            return KEY_COK_GOOGLE_GREEN;
        }else {
            return KEY_COK_GOOGLE;
        }
    }
}
