/*
 * Read-side feature checks for the chat SDK. Some return or invert the ECGNativeSwitch fields set
 * by ECGNaviteAdapter, some query SwitchManager by key, and two combine a SwitchUtils field with a
 * second source.
 */
package com.dalrolio.chatservice.ndk;

import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.controller.SwitchUtils;
import com.dalrolio.chatservice.gswitch.SwitchManager;

public class ECGUtils {
    public static boolean chatWhiteEnable() {
        boolean enable = SwitchUtils.chatWhiteEnable;
        try {
            // Both SwitchUtils.chatWhiteEnable and the JNI result must be true. Any exception,
            // such as a failed cast or unboxing a null result when enable is true, leaves the
            // SwitchUtils value unchanged.
            Boolean b = (Boolean) JniController.getInstance().excuteJNIMethod("getWhiteListSwitch", null);
            enable = enable && b;
        } catch (Exception e) {
        }
        return enable;
    }

    public static boolean formatMessageEnable() {
        return !ECGNativeSwitch.sFormatMessageDisable;
    }

    public static boolean timeLineCropEnable() {
        return !ECGNativeSwitch.sTimeLineCropDisable;
    }

    public static boolean timeLineTranslateEnable() {
        return !ECGNativeSwitch.sTimeLineTranslateDisable;
    }

    public static boolean timeLineCommentOptEnable() {
        return !ECGNativeSwitch.sTimeLineCommentOptDisable;
    }

    public static boolean screenShotEnable() {
        return ECGNativeSwitch.sScreenShotEnable;
    }

    public static boolean envelopeMessageEnable() {
        return ECGNativeSwitch.sEnvelopeMessageEnable;
    }

    public static boolean timeLineEnable() {
        return SwitchManager.isEnable("forum_android");
    }

    public static boolean timeLineReviewEnable() {
        return SwitchManager.isEnable("forum_need_review_android");
    }

    public static boolean timeLineLogEnable() {
        return SwitchManager.isEnable("forum_log_android");
    }
    public static boolean timeLineRegulationEnable() {
        return SwitchManager.isEnable("forum_regulation_android");
    }

    public static boolean customWebSocketEnable() {
        // Either the SwitchUtils field or the cs_custom_room_socket switch is enough to enable the
        // custom socket.
        return SwitchUtils.customWebsocketEnable || SwitchManager.isEnable("cs_custom_room_socket");
    }
}
