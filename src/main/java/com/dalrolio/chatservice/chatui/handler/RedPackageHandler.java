package com.dalrolio.chatservice.chatui.handler;

import android.content.Context;

import com.dalrolio.chatservice.model.MsgItem;

/** What a tap on a red-package message does; the chat UI hands it in. */
public interface RedPackageHandler {
    void handleOnClick(Context context, MsgItem item);
}
