/*
 * Finds the pixel height of a screen cutout at the top of an activity's window. getNotchHeight
 * first reads the platform's DisplayCutout, and when that gives no positive value it falls back to
 * vendor checks that use the build's manufacturer or brand, a system property, a system feature or
 * a class found by reflection. The first check that reports a cutout returns that check's size.
 * Reflection failures are logged and count as no cutout.
 */
package org.dalvaria.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 刘海屏幕适配方案
 */
public class NotchUtils {
    private static final String TAG = "NotchUtils";

    /**
     * 获取刘海高度
     *
     * @return 刘海高度，无刘海时返回0
     */
    public static int getNotchHeight(Activity context) {
        int height = 0;
        height = getStandardCutoutHeight(context);
        // A positive platform inset wins. Zero means no cutout, an old release or insets not yet
        // available, so the vendor checks follow.
        if (height > 0)
            return height;

        // The checks run in this fixed order, and the first match decides the result even when its
        // size lookup gives 0.
        if (isHuaweiNotch(context)) {
            height = getHuaweiNotchSize(context);
            return height;
        }
        if (isXiaomiNotch(context)) {
            height = getXiaomiNotchSize(context);
            return height;
        }
        if (isOppoNotch(context)) {
            height = getOppoNotchSize();
            return height;
        }
        if (isVivoNotch(context)) {
            height = getVivoNotchSize(context);
            return height;
        }
        // Reached only when no check matched, so this is the platform result, which was not
        // positive.
        return height;
    }


    /**
     * Checks whether the device manufacturer or brand contains any of the given names.
     */
    private static boolean isRom(String... names) {
        // Matching is a case-insensitive substring search over both fields, and a null field is
        // treated as empty text.
        String[] ver = {

                Build.MANUFACTURER,Build.BRAND};
        boolean has = false;
        for (int i = 0; i < ver.length; i++) {
            String brand = (ver[i] == null) ? "" : ver[i].toLowerCase(Locale.US);
            for (String name : names) {
                if (brand.contains(name.toLowerCase(Locale.US))) {
                    has = true;
                    // This break leaves only the inner loop, so the other field is still scanned,
                    // which is harmless because has never goes back to false.
                    break;
                }
            }
        }
        return has;
    }

    // Huawei 刘海屏

    private static boolean isHuaweiNotch(Context context) {
        if (!isRom("huawei", "honor")) {
            return false;
        }
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded through the app's class loader and hasNotchInScreen is called as
            // a static method. If it is absent, the exception is logged and false is returned.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Log.e(TAG, "isHuaweiNotch: Exception", e);
        }
        return ret;
    }

    private static int getHuaweiNotchSize(Context context) {
        int ret = 0;
        if (!isRom("huawei", "honor")) {
            return ret;
        }
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] size = (int[]) get.invoke(HwNotchSizeUtil);
            // int[0]值为刘海宽度 int[1]值为刘海高度
            if (size != null && size.length > 1) {
                ret = size[1];
            }
        } catch (Exception e) {
            Log.e(TAG, "getHuaweiNotchSize: Exception", e);
        }
        return ret;
    }

    // Xiaomi 刘海屏
    private static boolean isXiaomiNotch(Context context) {
        boolean ret = false;
        try {
            // There is no brand gate here. A missing class or property gives false.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method getBoolean = SystemProperties.getMethod("getBoolean", String.class, boolean.class);
            ret = (boolean) getBoolean.invoke(null, "ro.miui.notch", false);
        } catch (Exception e) {
            Log.e(TAG, "isXiaomiNotch: Exception", e);
        }
        return ret;
    }

    private static int getXiaomiNotchSize(Context context) {
        int ret = 0;
        // getIdentifier returns 0 when the dimen is not defined, so the size stays 0.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            ret = context.getResources().getDimensionPixelSize(resourceId);
        }
        return ret;
    }

    // OPPO 刘海屏
    private static boolean isOppoNotch(Context context){
        boolean ret=false;
        try {
            // There is no brand gate here, only the system feature flag.
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        }catch (Exception e){
            Log.e(TAG, "isOppoNotch: Exception",e);
        }
        return ret;
    }

    private static int getOppoNotchSize(){
        // This is a constant, not a value measured on the device.
        return 80;
    }

    //Vivo 刘海
    private static boolean isVivoNotch(Context context){
        if(!isRom("vivo")){
            return false;
        }
        boolean ret = false;
        try{
            Class FtFeatrue = Class.forName("android.util.FtFeature");
            Method isFeatureSupport = FtFeatrue.getMethod("isFeatureSupport",int.class);
            // Any reflection failure is logged and gives false.
            ret = (boolean)isFeatureSupport.invoke(null, 0x00000020);
        }catch (Exception e){
            Log.e(TAG, "isVivoNotch: Exception",e);
        }
        return ret;
    }

    private static int getVivoNotchSize(Context context){
        int ret = 0;
        // The status bar height is used as the cutout height.
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
        if(resourceId > 0){
            ret = context.getResources().getDimensionPixelSize(resourceId);
        }
        return ret;
    }

    /**
     * 获取标准顶部嵌入高度
     */
    private static int getStandardCutoutHeight(Activity activity) {
        int height = 0;
        // DisplayCutout exists only from API 28, so older releases return 0 here.
        if (Build.VERSION.SDK_INT >= 28) {
            // getRootWindowInsets is null until the decor view is attached, so an early call
            // yields 0.
            final WindowInsets windowInsets =
                    activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                final DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    // Only the top safe inset counts, so side or bottom cutouts are ignored.
                    height = displayCutout.getSafeInsetTop();
                }
            }
        }
        return height;
    }




}
