/*
 * Singleton holding the display order of the chat more-page items as a list of groups of item
 * keys. The constructor builds a fixed default order, and BaseConfigImpl.parseConfig replaces it
 * with the server's showOrder.chatMoreCell through setCustomSort. Each time an order is set, the
 * global and local random chat flags are recomputed from the keys it contains, and their OR is
 * written to ChatServiceController.randomChatEnable.
 */
package com.dalrolio.chatservice.config;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//保存各项的显示顺序
public class CustomItemManager {
    public static final String KEY_FRIEND = "addressBook"; //好友
    public static final String KEY_BLOCK = "blockList";//被屏蔽的用户
    public static final String KEY_MOD = "modMessage";//mod comms
    public static final String KEY_STRANGER = "strangerMessage";//陌生人
    public static final String KEY_COUNTRY_SYS = "systemMessageCountry";//国家系统消息
    public static final String KEY_ALLIANCE_SYS = "systemMessageAlliance";//联盟系统消息
    public static final String KEY_TIMELINE = "forum";//时间线
    public static final String KEY_CHANNEL_LIST = "channelList";//聊天频道list
    private static final String TAG = "CustomItemManager";
    // 随机聊天功能的两项
    public static final String KEY_GLOBAL_CHAT = "randomChatGlobal";
    public static final String KEY_LOCAL_CHAT = "randomChatLocal";

    private final List<List<String>> customSort = new ArrayList<>();
    private final List<List<String>> defaultCustomSort = new ArrayList<>();

    private boolean isGlobalEnable;
    private boolean isLocalEnable;

    private CustomItemManager() {
        initDefaultSort();
    }

    public static CustomItemManager getInstance() {
        return Instance.instance;
    }

    /**
     * Builds four groups; both random chat keys are in the last group, so at startup both flags
     * and randomChatEnable are true.
     */
    private void initDefaultSort() {
        List<String> list = new ArrayList<>();
        list.add(KEY_FRIEND);
        list.add(KEY_BLOCK);
        defaultCustomSort.add(list);

        list = new ArrayList<>();
        list.add(KEY_MOD);
        defaultCustomSort.add(list);
        list = new ArrayList<>();
        list.add(KEY_TIMELINE);
        defaultCustomSort.add(list);
        list = new ArrayList<>();
        list.add(KEY_STRANGER);
        list.add(KEY_COUNTRY_SYS);
        list.add(KEY_ALLIANCE_SYS);
        list.add(KEY_GLOBAL_CHAT);
        list.add(KEY_LOCAL_CHAT);
        list.add(KEY_CHANNEL_LIST);
        defaultCustomSort.add(list);

        initRandomChatSwitch(defaultCustomSort);
    }

    public void setCustomSort(List<List<String>> sort) {
        customSort.clear();
        customSort.addAll(sort);
        // Passes getCustomSort rather than sort, so an empty list falls back to the default order
        // and the flags follow it; for example [[addressBook],[randomChatLocal]] gives global
        // false, local true and randomChatEnable true.
        initRandomChatSwitch(getCustomSort());
    }

    public List<List<String>> getCustomSort() {
        // Returns the live list, not a copy; setCustomSort clears and refills the same customSort
        // object.
        if (customSort == null || customSort.isEmpty()) {
            return defaultCustomSort;
        } else {
            return customSort;
        }
    }

    /**
     * The flags are recomputed from the given sort each time. A later sort that omits a key switches
     * it off.
     */
    private void initRandomChatSwitch(List<List<String>> sort) {
        try {
            isGlobalEnable = false;
            isLocalEnable = false;
            for (List<String> list : sort) {
                // Null or empty groups are skipped; a null key matches neither constant, because
                // equals is called on the constant.
                if (list != null && !list.isEmpty()) {
                    for (String key : list) {
                        if (KEY_GLOBAL_CHAT.equals(key)) {
                            isGlobalEnable = true;
                        } else if (KEY_LOCAL_CHAT.equals(key)) {
                            isLocalEnable = true;
                        }
                    }
                }
            }
            // 总开关
            ChatServiceController.randomChatEnable = isGlobalEnable || isLocalEnable;
        } catch (Exception e) {
            SDKLog.e(TAG, "initRandomChatSwitch", e);
        }
    }

    public boolean isGlobalEnable() {
        return isGlobalEnable;
    }

    public boolean isLocalEnable() {
        return isLocalEnable;
    }

    private static class Instance {
        public static final CustomItemManager instance = new CustomItemManager();
    }
}
