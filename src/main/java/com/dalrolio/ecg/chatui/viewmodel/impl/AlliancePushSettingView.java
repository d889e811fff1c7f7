package com.dalrolio.ecg.chatui.viewmodel.impl;

import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;

/** The alliance group's push setting: whether alliance messages are pushed. */
public class AlliancePushSettingView implements IChatSettingView {
    private final boolean alliancePush;

    public AlliancePushSettingView(boolean alliancePush) {
        this.alliancePush = alliancePush;
    }

    public boolean isAlliancePush() {
        return alliancePush;
    }
}
