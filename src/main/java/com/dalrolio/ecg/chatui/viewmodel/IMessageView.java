/*
 * Defines what a message-list row binds to: the message and which side it sits on, its time tip,
 * sender name, VIP, flag and icons, and its error tip and state. It also covers setting the
 * avatar, opening the sender, and the row's item type.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/** A message as a row of the message list shows it. */
public interface IMessageView {
    IMessage<MsgItem> getMessage();
    boolean isReceive();
    boolean isRtl();
    boolean isLeft();
    boolean showTimeTip();
    /**
     * The time tip's visibility is set from outside and read back through showTimeTip.
     */
    void setShowTimeTip(boolean isShow);
    CharSequence getTimeTip();
    Spannable getName();
    boolean isSVip();
    Spannable getVip();
    boolean isNpc();
    Drawable getNationalFlag();
    Drawable getKnightIcon();
    Spannable getErrorTip();
    int getState();
    void setAvatar(AvatarView avatar);
    void showPlayer();
    void prepare();
    int getItemType();
}
