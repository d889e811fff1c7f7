package com.dalrolio.chatservice.chatui.message;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalrolio.chatservice.model.MsgItem;

/** A clickable part of a message: the click opens its web page, or else goes to the game, as the message's click info says. */
public class MessageClickSpan extends ClickableSpan {
    private final MsgItem mItem;
    private final ClickInfo mInfo;

    public MessageClickSpan(MsgItem item, ClickInfo info) {
        mItem = item;
        mInfo = info;
    }

    @Override
    public void onClick(View widget) {
        if (mItem != null && mItem.isGameShareWaitMessage()) {
            mInfo.gotoGameWait(widget.getContext());
        } else if (!TextUtils.isEmpty(mInfo.jumpUrl)) {
            mInfo.gotoWebView(widget.getContext());
        } else {
            mInfo.gotoGame(widget.getContext());
        }
    }
}
