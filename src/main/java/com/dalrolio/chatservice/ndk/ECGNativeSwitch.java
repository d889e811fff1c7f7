package com.dalrolio.chatservice.ndk;

/** Feature flags that the game sets through ECGNaviteAdapter and ECGUtils reads back. */
public class ECGNativeSwitch {
    public static volatile boolean sFormatMessageDisable;
    public static volatile boolean sTimeLineCropDisable;
    public static volatile boolean sTimeLineTranslateDisable;
    public static volatile boolean sTimeLineCommentOptDisable;
    public static volatile boolean sScreenShotEnable;
    public static volatile boolean sEnvelopeMessageEnable;
}
