package com.dalrolio.chatservice.chatui.listener;

import android.app.Activity;

/** The chat UI that the chat service drives (ChatUIImpl). */
public interface ChatUI {
    void chatUIEnable();

    void chatUIDisable();

    void showChatActivity(Activity activity, int channelType);
}
