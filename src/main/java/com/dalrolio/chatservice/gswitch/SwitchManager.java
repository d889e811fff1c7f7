/*
 * Holds two in-memory tables of boolean feature switches and answers lookups against them: one
 * table is filled from the host's key/value map, the other from the chat server's reply. init
 * clears and refills the native table, then creates a query object and calls its init; as
 * SwitchV3Impl shows, that query reports back through initChat(JSONObject, boolean), which refills
 * the chat table and records success. init then sets two tip flags and, only on success, runs
 * config and screen setup and fires the registered one-shot listeners. Lookups check the native
 * table first, so a host-supplied key overrides a server value of the same name.
 */
package com.dalrolio.chatservice.gswitch;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.gswitch.impl.SwitchInterface;
import com.dalrolio.chatservice.net.URLManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SwitchManager {
    private static final String TAG = "SwitchManager";
    private static final String TRUE_VALUE = "true";
    /**
     * False from the start of init until it returns, whether or not the query succeeded; volatile,
     * so other threads see the change.
     */
    private static volatile boolean sInit;
    /**
     * Set only by initChat(JSONObject, boolean); onAfter skips all of its work while this is
     * false.
     */
    private static volatile boolean sInitResult;
    /**
     * Native table: reset to Constant.NATIVE_DEFAULT on each init, then overridden by host entries
     * and by setNativeSwitch.
     */
    private static final Map<String, Boolean> sNativeSwitch = new ConcurrentHashMap<>();
    /**
     * Chat table: reset to Constant.CHAT_DEFAULT, then filled from the server's data object.
     */
    private static final Map<String, Boolean> sChatV1Switch = new ConcurrentHashMap<>();
    /**
     * One-shot listeners; every access below is guarded by the SwitchManager class lock.
     */
    private static ArrayList<Listener> sSingleListeners = new ArrayList<>();

    //查询开关使用的默认url
    public final static String[] URLS = new String[]{
            "https://switch-a.example/api/v1",
            "https://switch-b.example/api/v1",
            "https://switch-c.example:9443/api/v1"};

    /**
     * 是否已经初始化过
     * @return true: 成功或者失败， false：未初始化
     */
    public static boolean hasInit() {
        return sInit;
    }

    /**
     * 是否初始化成功
     */
    public static boolean isInitSuccess() {
        return sInitResult;
    }

    /**
     * 设置Native开关
     */
    public static void setNativeSwitch(String key, boolean enable) {
        // Takes precedence over the chat table for this key until the next init clears the native
        // table.
        sNativeSwitch.put(key, enable);
    }

    /**
     * 开关是否开启
     *
     * @param keyStr 开关key
     * @return true 开关开启
     */
    public static boolean isEnable(String keyStr) {
        // Native entries are checked first, so a key present in both tables uses the native value;
        // a key in neither table, or an empty key, counts as disabled. Example: native false and
        // chat true for the same key yields false.
        try {
            if (TextUtils.isEmpty(keyStr)) {
                return false;
            }
            if (sNativeSwitch.containsKey(keyStr)) {
                return Boolean.TRUE.equals(sNativeSwitch.get(keyStr));
            }
            if (sChatV1Switch.containsKey(keyStr)) {
                return Boolean.TRUE.equals(sChatV1Switch.get(keyStr));
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "isEnable err:", e);
        }
        return false;
    }

    /**
     * 开关是否关闭
     *
     * @param keyStr 开关key
     * @return true 开关关闭
     */
    public static boolean isDisable(String keyStr) {
        // An unknown or empty key is reported as disabled.
        return !isEnable(keyStr);
    }

    /**
     * 初始化开关 第一步
     */
    public static void init(Object params) {
        // Order matters: listeners' onBefore runs first; the native table must be filled before
        // the chat query because initChat reads the routing switch from it; and onAfter needs
        // sInitResult from the chat query.
        sInit = false;
        onBefore();
        initInner(params);
        initOther();
        onAfter();
        sInit = true;
    }

    private static void initOther() {
        //初始化tip(是否提示出生点信息)
        ChatServiceController.shouldShowTipWhenEnterCountryChannel = !(boolean) JniController.getInstance().excuteJNIMethod(
                "hasInfoOnGameServer", new Object[]{"original_showed_tip"});
        ChatServiceController.shouldShowTipWhenEnterAllianceChannel = !(boolean) JniController.getInstance().excuteJNIMethod(
                "hasInfoOnGameServer", new Object[]{"alliance_showed_tip"});
        SDKLog.d(TAG, "initOther: shouldShowCountryTip:" + ChatServiceController.shouldShowTipWhenEnterCountryChannel
                + "\n shouldShowAllianceTip:" + ChatServiceController.shouldShowTipWhenEnterAllianceChannel);
    }

    private static void initInner(Object params) {
        // Measures native plus chat initialization together and reports the elapsed time under the
        // name switch.
        final long startTimestamp = System.currentTimeMillis();
        //初始化Native开关
        initNative(params);
        //初始化Chat开关
        initChat();
        //初始化开关耗时
        ChatDot.dotMethodCostTime("switch", startTimestamp);
    }

    /**
     * 初始化Native开关
     *
     * @param params 开关集合
     */
    private static void initNative(Object params) {
        try {
            // Clearing first drops entries left by a previous init, so only the defaults and this
            // call's map remain.
            sNativeSwitch.clear();//clear before putAll
            sNativeSwitch.putAll(Constant.NATIVE_DEFAULT);
            if (params == null || !(params instanceof HashMap)) {
                return;
            }
            HashMap<String, String> config = (HashMap<String, String>) params;
            if (config == null || config.isEmpty()) {
                return;
            }
            Set<Map.Entry<String, String>> sets = config.entrySet();
            for (Map.Entry<String, String> entry : sets) {
                // Only the text true, in any letter case, enables a switch; false, 1, null or
                // anything else becomes false. Example: {a:TRUE, b:yes} gives a=true and b=false.
                Boolean value = TRUE_VALUE.equalsIgnoreCase(entry.getValue());
                SDKLog.d(TAG, "key:" + entry.getKey() + "value:" + value);
                sNativeSwitch.put(entry.getKey(), value);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "initNative err:", e);
        }
    }

    /**
     * 初始化Chat开关
     */
    private static void initChat() {

        // The routing switch, read from the native table just filled, picks the endpoint list from
        // URLManager instead of the three built-in URLS.
        if (isEnable("chat_google_to_ali")) {
            SwitchInterface.Factory.create(URLManager.getInstance().getURLS()).init();
        } else {
            SwitchInterface.Factory.create(URLS).init();
        }
    }

    /**
     * Java层内部调用，chat服的开关初始化完成了
     *
     * @param result 查询chat配置开关结果，可能为失败
     */
    public static void initChat(JSONObject info, boolean result) {
        // Records the outcome before filling the table, so onAfter sees it even when info is null.
        sInitResult = result;
        initChat(info);
    }

    /**
     * 初始化Chat开关
     *
     * @param params 所有开关集合
     */
    public static void initChat(JSONObject params) {
        // Only after a non-null params has been applied is native code told the chat switches are
        // ready, and the splash video is enabled unless the do-not-play switch is on.
        try {
            sChatV1Switch.clear(); //clear before putAll
            sChatV1Switch.putAll(Constant.CHAT_DEFAULT);
            // With null params the table holds only the defaults, and both the notification and
            // the splash step are skipped.
            if (params == null) {
                return;
            }
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A value that getBoolean cannot read as a boolean throws; the catch below then
                // leaves later keys unapplied and skips the notification and splash steps.
                boolean value = params.getBoolean(key);
                sChatV1Switch.put(key, value);
            }
            //通知Native chat开关初始化完成
            JniController.getInstance().excuteJNIMethod("onChatSwitchInitFinished", new Object[]{true});
            //设置splash开关
            VideoManager.getInstance().getSplashManager().setSplashEnable(isDisable("ecg_do_not_play_launch_video"));
        } catch (Exception e) {
            SDKLog.e(TAG, "initChat err:", e);
        }
    }

    /**
     * A listener stays registered until a successful init delivers onAfter; a failed init calls
     * its onBefore but keeps it for the next attempt.
     */
    public static void addSingleListener(Listener listener) {
        synchronized (SwitchManager.class) {
            sSingleListeners.add(listener);
        }
    }

    private static void onBefore() {
        try {
            synchronized (SwitchManager.class) {
                // Runs on every init, including repeats after a failed one.
                for (Listener l : sSingleListeners) {
                    if (l != null) {
                        l.onBefore();
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onBefore:", e);
        }
    }

    private static void onAfter() {
        try {
            // After a failed query, config init, screen setup and the onAfter callbacks are all
            // skipped.
            if (!sInitResult) {
                return;
            }
            ConfigManager.getInstance().init();
            ChatServiceManager.keepScreenOn();
            //回调后移除监听器，只回调一次
            synchronized (SwitchManager.class) {
                for (Iterator<Listener> it = sSingleListeners.iterator(); it.hasNext(); ) {
                    Listener l = it.next();
                    if (l != null) {
                        l.onAfter();
                    }
                    // Removing through the iterator while looping avoids
                    // ConcurrentModificationException; null entries are dropped as well.
                    it.remove();
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onAfter:", e);
        }
    }

    /**
     * Both callbacks run on the thread that called init.
     */
    public interface Listener {
        void onBefore();

        void onAfter();
    }
}
