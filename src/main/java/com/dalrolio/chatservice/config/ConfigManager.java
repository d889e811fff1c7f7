/*
 * Singleton that runs the global chat config fetch and keeps the settings objects it produces.
 * init clears hasInit, calls every listener's onBefore, then calls initConfig, where a
 * ConfigInterface built by ConfigInterface.Factory from one of two URL lists (chosen by a remote
 * switch) fetches and applies the config. It then sets hasInit and calls onAfter, which notifies
 * and removes listeners only when the fetch reported success through setInitResult. The listener
 * list is guarded by the ConfigManager class lock, and both flags are volatile so other threads
 * see init progress.
 */
package com.dalrolio.chatservice.config;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.impl.ConfigInterface;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.net.URLManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ConfigManager {
    private static final String TAG = "ConfigManager";

    /**
     * Built-in endpoint list, used when the switch in initConfig is off; ConfigV3Impl.dot also
     * compares against its first entry.
     */
    public static final String[] URLS = {"https://config-one.example/api/v1global_config", "https://config-two.example/api/v1global_config", "https://config-three.example:9443/api/v1global_config"};

    private volatile boolean hasInit;
    /**
     * Success of the latest fetch; ConfigV3Impl writes it at the end of its initConfig, before
     * onAfter reads it here.
     */
    private volatile boolean isInitResult;
    private ArrayList<Listener> listeners = new ArrayList<>();
    private final ChatSetting chatSetting = new ChatSetting();
    private final UserSetting userSetting = new UserSetting();
    private final AutoTranslateConfig autoTranslateConfig = new AutoTranslateConfig();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return ConfigManager.Instance.instance;
    }

    public ChatSetting getChatSetting() {
        return chatSetting;
    }

    /**
     * Calls copy on the held instance instead of replacing the final field, so a reference
     * returned earlier by getChatSetting stays the same object.
     */
    public void setChatSetting(ChatSetting setting) {
        this.chatSetting.copy(setting);
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }

    public AutoTranslateConfig getAutoTranslateConfig() {
        return autoTranslateConfig;
    }

    public void setAutoTranslateConfig(AutoTranslateConfig config) {
        this.autoTranslateConfig.copy(config);
    }

    public boolean hasInit() {
        return hasInit;
    }

    public void init() {
        hasInit = false;
        onBefore();
        initConfig();
        // hasInit becomes true even when the fetch failed; isInitResult tells the two cases apart.
        hasInit = true;
        onAfter();
    }

    public void setInitResult(boolean isInitResult) {
        this.isInitResult = isInitResult;
    }

    public boolean isInitResult() {
        return isInitResult;
    }

    private void initConfig() {
        long time = System.currentTimeMillis();
        if (SwitchManager.isEnable("chat_google_to_ali")) {
            ConfigInterface config = ConfigInterface.Factory.create(URLManager.getInstance().getURLS());
            config.initConfig();
        } else {
            ConfigInterface config = ConfigInterface.Factory.create(URLS);
            config.initConfig();
        }
        ChatDot.dotMethodCostTime("globalConfig", time);
    }

    public void addSingleListener(Listener listener) {
        synchronized (ConfigManager.class) {
            this.listeners.add(listener);
        }
    }

    private void onBefore() {

        try {
            // 1.lock
            synchronized (ConfigManager.class) {
                // 遍历所有的观察者
                for (Listener listener : listeners) {
                    // 2.通知观察者改变
                    if (listener != null) {
                        listener.onBefore();
                    }
                }

            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onBefore:", e);
        }
    }

    private void onAfter() {
        try {
            // 1.lock
            if (isInitResult) {
                // After a failed init the listeners stay registered, so they receive onBefore
                // again and onAfter on the next successful init.
                synchronized (ConfigManager.class) {
                    // 遍历所有的观察者
                    Iterator<Listener> iterator = this.listeners.iterator();
                    while (iterator.hasNext()) {
                        // 2.获取观察者
                        Listener listener = iterator.next();
                        // 3.通知观察者改变
                        if (listener != null) {
                            listener.onAfter();
                        }
                        //4.观察者通知完后从观察者队列移除，这样就解决了内存泄漏
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onAfter:", e);
        }
    }

    private static class Instance {

        public static final ConfigManager instance = new ConfigManager();
    }

    /****
     * 观察者接口   提供有数据改变-》api通知观察者的功能。
     */
    public interface Listener {
        void onBefore();

        void onAfter();
    }
}
