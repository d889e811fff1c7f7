/*
 * Base view model that turns an IMessage into a chat list row. Most getters forward to the message
 * or its sender. Layout side comes from the receive flag combined with the global RTL setting, and
 * remote switches decide which name and avatar are used. Flag and knight icons are resolved by
 * name through UIManager and the skin resources, giving null when the name is absent or the lookup
 * throws. The time-tip flag is the only mutable state and is set by the caller. The static wrap
 * maps a message type to its subclass.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.helper.AvatarHelper;
import com.dalrolio.ecg.chatui.utils.ErrorTipUtils;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import skin.support.content.res.SkinCompatResources;

public abstract class MessageItem implements IMessageView {

    /**
     * View-type constants returned by getItemType(); receive and send variants of one kind get
     * separate numbers so each can use its own row layout.
     */
    public final static int TEXT_RECEIVE_TYPE = 0;

    public final static int TEXT_SEND_TYPE = 1;

    public final static int IMAGE_RECEIVE_TYPE = 2;

    public final static int IMAGE_SEND_TYPE = 3;

    public final static int RED_PACKAGE_RECEIVE_TYPE = 4;

    public final static int RED_PACKAGE_SEND_TYPE = 5;

    public final static int TIP_TYPE = 6;

    public final static int MEMBER_ATTRIBUTE = 7;

    public final static int VOICE_RECEIVE_TYPE = 8;

    public final static int VOICE_SEND_TYPE = 9;

    public final static int BUILD_UP_RECEIVE_TYPE = 10;

    public final static int BUILD_UP_SEND_TYPE = 11;

    public final static int LORD_SHOWDOWN_TYPE = 12;

    /**
     * Shared with subclasses; most getters here and wrap() dereference it directly, so it is
     * expected to be non-null.
     */
    protected IMessage message;

    /**
     * Defaults to false and is only changed through setShowTimeTip; the item never works it out
     * itself.
     */
    protected boolean showTimeTip;

    public MessageItem(IMessage message) {
        this.message = message;
    }

    @Override
    public IMessage getMessage() {
        return message;
    }

    @Override
    public boolean isReceive() {
        return message.isReceive();
    }

    @Override
    public boolean isRtl() {
        return ConfigManager.getInstance().needRTL();
    }

    @Override
    public boolean isLeft() {
        // Left only for a received message in left-to-right layout; a received message with RTL on
        // gives false, and so does every sent message.
        return isReceive() && !isRtl();
    }

    @Override
    public boolean showTimeTip() {
        return showTimeTip;
    }

    @Override
    public void setShowTimeTip(boolean isShow) {
        showTimeTip = isShow;
    }

    @Override
    public CharSequence getTimeTip() {
        // The stored time is scaled by 1000 with a long literal before formatting, so a value of
        // 1,700,000,000 becomes 1,700,000,000,000 in long arithmetic.
        return TimeUtils.getTimeToShow(message.getTime() * 1000L);
    }

    @Override
    public Spannable getName() {
        // With the switch on, the channel type is read from the underlying MsgItem or ChatChannel,
        // and stays -1 for any other object so it never matches; channel types 1, 1002 and 1003
        // use getName(true), and everything else uses getName().
        if (SwitchManager.isEnable("ecg_chat_ignored_asn")) {
            int channelType = -1;
            if (message.getMessage() instanceof MsgItem) {
                channelType = ((MsgItem) message.getMessage()).channelType;
            } else if (message.getMessage() instanceof ChatChannel) {
                channelType = ((ChatChannel) message.getMessage()).channelType;
            }
            if (channelType == 1 || channelType == 1003 || channelType == 1002) {
                return new SpannableString(message.getSender().getName(true));
            }
        }
        return new SpannableString(message.getSender().getName());
    }

    @Override
    public boolean isSVip() {
        return message.getSender().isSVip();
    }

    @Override
    public Spannable getVip() {
        String vipLevel = message.getSender().getVip();

        // A null or empty VIP level gives null rather than an empty spannable, so callers must
        // handle null.
        if (TextUtils.isEmpty(vipLevel)) {
            return null;
        }

        return new SpannableString(vipLevel);
    }

    @Override
    public boolean isNpc() {
        return message.getSender().isNpc();
    }

    @Override
    public Drawable getNationalFlag() {
        Drawable drawable = null;
        try {
            // Null when the message or the flag name is absent; otherwise the name is turned into
            // a drawable id by UIManager and loaded through the skin resources, and any exception
            // on that path also ends in null.
            if (message == null) {
                return null;
            }
            String flag = message.getNationalFlag();
            if (TextUtils.isEmpty(flag)) {
                return null;
            }
            int drawableId = UIManager.getDrawableId(flag);
            drawable = SkinCompatResources.getDrawable(UIManager.getContext(), drawableId);
        } catch (Exception e) {
        }

        return drawable;
    }

    @Override
    public Drawable getKnightIcon() {
        Drawable drawable = null;
        try {
            if (message == null) {
                return null;
            }
            // Same lookup as getNationalFlag, using the knight icon name.
            String flag = message.getKnightIcon();
            if (TextUtils.isEmpty(flag)) {
                return null;
            }
            int drawableId = UIManager.getDrawableId(flag);
            drawable = SkinCompatResources.getDrawable(UIManager.getContext(), drawableId);
        } catch (Exception e) {
        }

        return drawable;
    }

    @Override
    public Spannable getErrorTip() {
        return ErrorTipUtils.getErrorTip(message);
    }

    @Override
    public int getState() {
        return message.getState();
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (null != avatar) {
            //如果开启此开关，显示gm3的头像
            if (SwitchManager.isEnable("ecg_chat_show_gm3")) {
                AvatarHelper.setAvatar(avatar, message);
            } else {
                // Otherwise the avatar is built from the sender alone.
                AvatarHelper.setAvatar(avatar, message.getSender());
            }

        }
    }

    @Override
    public void showPlayer() {
        AvatarHelper.showPlayer(message);
    }

    @Override
    public void prepare() {
        if (null != message) {
            message.prepare();
        }
    }

    @Override
    public int getItemType() {
        // Base default; subclasses override it with their own constant.
        return TEXT_RECEIVE_TYPE;
    }

    /**
     * Types 1 to 7 each map to a dedicated subclass, for example 4 to MemberAttributeItem; any
     * other value, including 0, leaves the switch through the empty default and becomes a
     * TextMessageItem.
     */
    public static IMessageView wrap(IMessage message) {

        switch (message.getType()) {
            case 1:
                return new ImageMessageItem(message);
            case 2:
                return new TipMessageItem(message);
            case 3: //红包消息
                return new RedPackageMessageItem(message);
            case 4:
                return new MemberAttributeItem(message);
            case 5:
                return new VoiceMessageItem(message);
            case 6:
                return new BuildUpMessageItem(message);
            case 7:
                return new LordShowdownMessageItem(message);
            default:

        }

        return new TextMessageItem(message);
    }
}
