/*
 * Tells which build of the host app is running by comparing a package name with a set of fixed
 * package-id constants. Each check is a pair of overloads: the Context overload reads the name
 * through getPackageName and forwards it to the String overload, which does an exact,
 * case-sensitive equals against one constant. The constant is the receiver of equals, so a null
 * name (for example when getPackageName fails) makes every check return false instead of throwing.
 * All seventeen constants differ, so for any given name at most one check returns true.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.content.Context;

import com.dalrolio.chatservice.chatui.log.SDKLog;

public class COKPackageManager {
    private static final String TAG = "COKPackageManager";

    /**
     * Each constant is matched whole, not as a prefix, so a package id with an extra suffix
     * matches none of the checks.
     */
    private static final String PACKAGE_COK_INNER = "com.mellaren.of.kings.inner";
    private static final String PACKAGE_COK_BETA = "com.dalvaria.cok.beta";
    private static final String PACKAGE_COK_CN1 = "com.dalvaria.cok.cn1";
    private static final String PACKAGE_COK_GOOGLE = "com.brarorio.of.kings";
    private static final String PACKAGE_COK_AMAZON = "com.dalvaria.cok.amazon";
    private static final String PACKAGE_COK_AU = "com.dalvaria.cok.au";
    private static final String PACKAGE_COK_CAFEBAZAAR = "com.dalvaria.cok.cafebazaar";
    private static final String PACKAGE_COK_GASH = "com.dalvaria.cok.gash";
    private static final String PACKAGE_COK_MYCARD = "com.dalvaria.cok.mycard";
    private static final String PACKAGE_COK_TSTORE = "com.dalvaria.cok.tstore";

    private static final String PACKAGE_COK_MI = "com.dalvaria.cok.mi";
    private static final String PACKAGE_COK_TX = "com.tencent.tmgp.cokqq";
    private static final String PACKAGE_COK_HUAWEI = "com.dalvaria.cok.huawei";
    private static final String PACKAGE_COK_VIVO = "com.dalvaria.cok.vivo";
    private static final String PACKAGE_COK_MIHY = "com.dalvaria.cok.mihy";
    private static final String PACKAGE_COK_EWAN = "com.dalvaria.cok.ewan";
    private static final String PACKAGE_COK_UC = "com.dalvaria.cok.uc";

    /**
     * Every Context overload has this shape: a null or failing context becomes a null name inside
     * getPackageName, and the String overload then returns false.
     */
    public static boolean isInner(Context context) {
        return isInner(getPackageName(context));
    }

    /**
     * Every String overload has this shape: null, empty or any other name returns false, and only
     * the exact constant returns true.
     */
    public static boolean isInner(String packageName) {
        return PACKAGE_COK_INNER.equals(packageName);
    }


    public static boolean isBeta(Context context) {
        return isBeta(getPackageName(context));
    }

    public static boolean isBeta(String packageName) {
        return PACKAGE_COK_BETA.equals(packageName);
    }

    public static boolean isCN1(Context context) {
        return isCN1(getPackageName(context));
    }

    public static boolean isCN1(String packageName) {
        return PACKAGE_COK_CN1.equals(packageName);
    }

    public static boolean isGoogle(Context context) {
        return isGoogle(getPackageName(context));
    }

    public static boolean isGoogle(String packageName) {
        return PACKAGE_COK_GOOGLE.equals(packageName);
    }

    public static boolean isAmazon(Context context) {
        return isAmazon(getPackageName(context));
    }

    public static boolean isAmazon(String packageName) {
        return PACKAGE_COK_AMAZON.equals(packageName);
    }

    public static boolean isAu(Context context) {
        return isAu(getPackageName(context));
    }

    public static boolean isAu(String packageName) {
        return PACKAGE_COK_AU.equals(packageName);
    }

    public static boolean isCafebazaar(Context context) {
        return isCafebazaar(getPackageName(context));
    }

    public static boolean isCafebazaar(String packageName) {
        return PACKAGE_COK_CAFEBAZAAR.equals(packageName);
    }

    public static boolean isGash(Context context) {
        return isGash(getPackageName(context));
    }

    public static boolean isGash(String packageName) {
        return PACKAGE_COK_GASH.equals(packageName);
    }

    public static boolean isMycard(Context context) {
        return isMycard(getPackageName(context));
    }

    public static boolean isMycard(String packageName) {
        return PACKAGE_COK_MYCARD.equals(packageName);
    }

    public static boolean isTstore(Context context) {
        return isTstore(getPackageName(context));
    }

    public static boolean isTstore(String packageName) {
        return PACKAGE_COK_TSTORE.equals(packageName);
    }

    public static boolean isMi(Context context) {
        return isMi(getPackageName(context));
    }

    public static boolean isMi(String packageName) {
        return PACKAGE_COK_MI.equals(packageName);
    }

    public static boolean isTx(Context context) {
        return isTx(getPackageName(context));
    }

    public static boolean isTx(String packageName) {
        return PACKAGE_COK_TX.equals(packageName);
    }

    public static boolean isHuawei(Context context) {
        return isHuawei(getPackageName(context));
    }

    public static boolean isHuawei(String packageName) {
        return PACKAGE_COK_HUAWEI.equals(packageName);
    }

    public static boolean isVivo(Context context) {
        return isVivo(getPackageName(context));
    }

    public static boolean isVivo(String packageName) {
        return PACKAGE_COK_VIVO.equals(packageName);
    }

    public static boolean isMihy(Context context) {
        return isMihy(getPackageName(context));
    }

    public static boolean isMihy(String packageName) {
        return PACKAGE_COK_MIHY.equals(packageName);
    }

    public static boolean isEwan(Context context) {
        return isEwan(getPackageName(context));
    }

    public static boolean isEwan(String packageName) {
        return PACKAGE_COK_EWAN.equals(packageName);
    }

    public static boolean isUc(Context context) {
        return isUc(getPackageName(context));
    }

    public static boolean isUc(String packageName) {
        return PACKAGE_COK_UC.equals(packageName);
    }

    /**
     * Any exception from the Context is logged at debug level and turned into a null return
     * instead of being rethrown. That includes the NullPointerException from a null context.
     * Callers in this class treat the null as no match.
     */
    public static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            SDKLog.d(TAG, "getPackageName err:", e);
        }
        // Reached only through the catch, so callers need a null check only if they use the name
        // for more than these equals comparisons.
        return null;
    }
}
