/*
 * Holds process-wide UI state for the chat SDK: the game Activity, its application context, a
 * main-thread Handler and screen metrics, along with dp/sp/px conversion and resource id lookup by
 * name. init must run before the other helpers, because the context is null and the density is 0
 * until then. Screen size and density are read only when init runs.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dalrolio.chatservice.chatui.log.SDKLog;

public class UIManager {

    private static final String TAG = "UIManager";

    //屏幕宽度
    private static int sScreenWidth;
    //屏幕高度
    private static int sScreenHeight;
    //屏幕密度
    private static float sScreenDensity;
    //游戏Activity
    private static Activity sGameActivity;
    //ApplicationContext
    private static Context sContext;
    //UIThread
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void init(Activity activity) {
        // Keeps the Activity itself for UI work, and the application context for resource lookups
        // and conversions.
        sGameActivity = activity;
        sContext = activity.getApplicationContext();
        initScreenConfig();
    }

    /**
     * 初始化屏幕配置
     */
    private static void initScreenConfig() {
        // The values reflect the default display as it is at the moment init runs, including its
        // orientation.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager manager = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(metric);
        sScreenWidth = metric.widthPixels;
        sScreenHeight = metric.heightPixels;
        sScreenDensity = metric.density;
        SDKLog.d(TAG, "screenWidth:" + sScreenWidth + ", screenHeight:" + sScreenHeight + ", screenDensity" + sScreenDensity);
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getGameActivity() {
        return sGameActivity;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static float getScreenDensity() {
        return sScreenDensity;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    /**
     * sp 转 px
     */
    public static int spToPx(float sp) {
        // This uses scaledDensity, so the user's font scale applies.
        return (int) (sp * sContext.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * dp转 px
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5, plus 0.5 is 28.0, cast to 28. Before init the density is 0 and
        // every result is 0.
        return (int) (dp * sScreenDensity + 0.5f);
    }

    /**
     * px 转 dp
     */
    public static int pxToDp(float px) {
        // Uses the same rounding as dpToPx: 56px at density 2.75 gives about 20.36, plus 0.5 is
        // 20.86, cast to 20.
        return (int) (px / sScreenDensity + 0.5f);
    }

    /**
     * 检测Activity是否有效
     */
    public static boolean checkActivity(Activity activity) {
        // A null Activity also counts as invalid.
        return activity != null && !activity.isFinishing();
    }

    public static String getString(Context context, String resName) {
        int stringId = getStringId(resName);
        // There is no fallback here: a name that resolves to id 0 is passed straight to
        // context.getString.
        return context.getString(stringId);
    }

    public static int getDrawableId(String resName) {
        return getId(sContext, "drawable", resName);
    }

    public static int getColorId(String resName) {
        return getId(sContext, "color", resName);
    }

    public static int getStringId(String resName) {
        return getId(sContext, "string", resName);
    }

    public static int getId(Context context, String defType, String resName) {
        try {
            if (TextUtils.isEmpty(resName)) {
                return 0;
            }
            // getIdentifier returns 0 when no resource matches, so 0 stands for not found in every
            // case: empty names, missing resources and errors. The lookup uses the given context's
            // own package name.
            return context.getResources().getIdentifier(resName, defType, context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

}
