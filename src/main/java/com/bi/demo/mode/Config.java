package com.bi.demo.mode;

/**
 * The BI uploader's settings and the identity fields sent with every row. url is the collector;
 * the system property cok.bi.url points it elsewhere (a collector on this machine).
 */
public class Config {
    public static boolean debug = false;
    public static boolean biState = true;
    public static boolean isEncrypt = false;
    public static String url = System.getProperty("cok.bi.url", "https://bi.game.example/collect");
    public static String uid = "";
    public static String deviceId_App = "";
    public static String country = "";
    public static String version = "";
    public static String platform = "android";
    public static String connection = "";
    public static String networkStatus = "";
    /** "NORMAL" sends the device identifiers; any other mode sends them empty. */
    public static String mMode = "NORMAL";
    public static String gpid = "";
    public static String androidid = "";
    public static String unionid = "";
    public static String prod = "";
    public static String packageName = "";
}
