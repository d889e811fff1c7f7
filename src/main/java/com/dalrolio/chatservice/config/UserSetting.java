package com.dalrolio.chatservice.config;

/** The player's chat settings kept by the chat server (config section userSetting). */
public class UserSetting {
    private volatile boolean alliancePush = true;

    public boolean isAlliancePush() {
        return alliancePush;
    }

    public void setAlliancePush(boolean alliancePush) {
        this.alliancePush = alliancePush;
    }
}
