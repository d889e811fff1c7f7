package com.dalrolio.chatservice.chatui.handler;

/** The handlers the chat UI hands to the chat service. */
public class HandlerManager {
    private static final HandlerManager INSTANCE = new HandlerManager();
    private RedPackageHandler redPackageHandler;

    public static HandlerManager getInstance() {
        return INSTANCE;
    }

    public RedPackageHandler getRedPackageHandler() {
        return redPackageHandler;
    }

    public void setRedPackageHandler(RedPackageHandler handler) {
        redPackageHandler = handler;
    }
}
