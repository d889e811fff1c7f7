package com.dalrolio.ecg.chatui.handler;

import android.content.Context;

import com.dalrolio.chatservice.chatui.handler.RedPackageHandler;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.helper.GameAction;

/** A tap on a red-package message: an unopened one is picked, an opened one viewed. */
public class RedPackageHandlerImpl implements RedPackageHandler {
    @Override
    public void handleOnClick(Context context, MsgItem item) {
        if (item.isClicked) {
            GameAction.viewRedPackage(item);
        } else {
            GameAction.pickRedPackage(item);
        }
    }
}
