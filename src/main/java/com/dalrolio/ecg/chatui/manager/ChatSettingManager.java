/*
 * Builds the setting rows shown for a conversation and writes the alliance push toggle back
 * through ConfigManager. A lazily created singleton holds no state of its own.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.impl.AlliancePushSettingView;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingManager {

    private ChatSettingManager() {
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first callers share one
     * instance.
     */
    public static ChatSettingManager getInstance() {
        if (sInstance == null) {
            synchronized (ChatSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatSettingManager();
                }
            }
        }
        return sInstance;
    }
    private static volatile ChatSettingManager sInstance = null;

    public List<IChatSettingView> getChatSettings(final String conversationId, final int conversationType) {
        List<IChatSettingView> list = new ArrayList<>();
        // Only conversation type 4 gets a row: the alliance push switch, seeded from the stored
        // setting. Other types get an empty list, never null. conversationId is not read.
        if (conversationType == 4) {
            boolean alliancePush = ConfigManager.isAlliancePush();
            AlliancePushSettingView item = new AlliancePushSettingView(alliancePush);
            list.add(item);
        }
        return list;
    }

    public void checkAlliancePushSetting(boolean checked) {
        ConfigManager.setAlliancePush(checked);
    }

}
