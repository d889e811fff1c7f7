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

    /** Sets it and, when told to, tells the game. */
    public void setAlliancePush(boolean alliancePush, boolean notifyGame) {
        setAlliancePush(alliancePush);
        if (notifyGame) {
            com.dalrolio.chatservice.controller.JniController.getInstance().excuteJNIVoidMethod("setAlliancePush", new Object[]{alliancePush});
        }
    }
}
