/*
 * Stand-in for the customer-service helper of the game's engine side (net.aihelp.chatservice,
 * not served): the init state goes to the engine, as the native helper would tell it, and a FAQ
 * by id opens on the customer-service site set up by the last init, over the engine's activity.
 */
package net.aihelp.chatservice;

import android.app.Activity;

import com.sobot.web.SobotWebApi;
import com.sobot.web.model.SobotWebConfig;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEngine;

public class ElvaChatServiceHelper {
    public static void onInitState(int state) {
        Cocos2dxEngine.call("onInitState", state);
    }

    public static void showFAQ(String faqId) {
        if (!(Cocos2dxActivity.getContext() instanceof Activity) || faqId == null || faqId.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("faqId", faqId);
        SobotWebApi.showSingleFAQ((Activity) Cocos2dxActivity.getContext(), params, new SobotWebConfig(), null);
    }
}
