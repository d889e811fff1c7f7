/*
 * Picks and holds a delegate that supplies the title, content, expiry and bubble drawables for a
 * build-up chat message. The public setMessageItem must run first: it validates the item with
 * check(), extracts the wrapped MsgItem, and chooses CBuildUpMessageHelper for game-share messages
 * or RBuildUpMessageHelper otherwise. Every public getter then forwards to that delegate. Before a
 * delegate exists, the getters return "", false or 0, and colors and backgrounds come from the
 * default skin resources.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.helper.RallyMessageHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.message.BuildUpMessage;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.skin.R;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.BuildUpMessageItem;

import skin.support.content.res.SkinCompatResources;

public class BuildUpMessageHelper {
    private static final String TAG = "BuildUpMessageHelper";
    protected BuildUpMessageItem messageItem;
    protected MsgItem msgItem;
    protected BuildUpMessageHelper helper;

    /**
     * Delegates receive the item through the protected overload below; calling this public
     * overload on a delegate would make it build yet another delegate, and so on without end.
     */
    public void setMessageItem(BuildUpMessageItem item) {
        this.messageItem = item;
        if (!check()) {
            return;
        }
        msgItem = (MsgItem) item.getMessage().getMessage();
        if (msgItem != null && msgItem.isGameShareMessage()) {
            helper = new CBuildUpMessageHelper();
        } else {
            helper = new RBuildUpMessageHelper();
        }
        helper.setMessageItem(messageItem, msgItem);
    }

    /**
     * Only stores the fields, with no validation or delegate selection, so each delegate is
     * initialised once with values the outer helper already checked.
     */
    protected void setMessageItem(BuildUpMessageItem item, MsgItem msgItem) {
        this.messageItem = item;
        this.msgItem = msgItem;
    }

    public CharSequence getTitle(boolean expired) {
        return helper != null ? helper.getTitle(expired) : "";
    }

    public CharSequence getContent(Context context, TextView contentView, IMessage message) {
        return helper != null ? helper.getContent(context, contentView, message) : "";
    }

    public boolean isSupportExpire() {
        return helper != null ? helper.isSupportExpire() : false;

    }

    public boolean isExpire() {
        return helper != null ? helper.isExpire() : false;
    }

    public CharSequence getExpireTip(boolean expired) {
        return helper != null ? helper.getExpireTip(expired) : "";
    }

    public int getExpireDuration() {
        return helper != null ? helper.getExpireDuration() : 0;
    }

    public int getTextColor(Context context, boolean isDisabled) {
        // With no delegate, the default gray or normal skin color is used rather than a zero
        // color.
        return helper != null ? helper.getTextColor(context, isDisabled) : getTextColorInner(context, isDisabled);
    }

    public Pair<Drawable, Drawable> getBackground(Context context, boolean isDisabled) {
        return helper != null ? helper.getBackground(context, isDisabled) : getBackgroundInner(context, isDisabled);
    }

    protected int getTextColorInner(Context context, boolean isDisabled) {
        if (isDisabled) {
            return SkinCompatResources.getColor(context, R.color.ecg_chatui_chat_message_build_up_gray_text_color);
        } else {
            return SkinCompatResources.getColor(context, R.color.ecg_chatui_chat_message_build_up_text_color);
        }
    }

    /**
     * Returns the bubble as top and bottom halves, choosing left-side drawables for received
     * messages and right-side ones for sent messages, and gray variants when disabled.
     */
    protected Pair<Drawable, Drawable> getBackgroundInner(Context context, boolean isDisabled) {
        Drawable top;
        Drawable bottom;
        if (messageItem.isReceive()) {
            top = getBackground(context, isDisabled ? R.drawable.ecg_background_chat_build_up_gray_left_top : R.drawable.ecg_background_chat_build_up_left_top);
            bottom = getBackground(context, isDisabled ? R.drawable.ecg_background_chat_build_up_gray_left_bottom : R.drawable.ecg_background_chat_build_up_left_bottom);
        } else {
            top = getBackground(context, isDisabled ? R.drawable.ecg_background_chat_build_up_gray_right_top : R.drawable.ecg_background_chat_build_up_right_top);
            bottom = getBackground(context, isDisabled ? R.drawable.ecg_background_chat_build_up_gray_right_bottom : R.drawable.ecg_background_chat_build_up_right_bottom);
        }
        return new Pair<>(top, bottom);

    }

    protected Drawable getBackground(Context context, int res) {
        return SkinCompatResources.getDrawable(context, res);
    }

    /**
     * Checks two levels of wrapping: the item must hold a BuildUpMessage, and that message must in
     * turn hold a MsgItem, so the casts in setMessageItem cannot fail.
     */
    protected boolean check() {
        if (messageItem == null || messageItem.getMessage() == null || !(messageItem.getMessage() instanceof BuildUpMessage)) {
            return false;
        }
        BuildUpMessage buildUpMessage = (BuildUpMessage) messageItem.getMessage();
        return buildUpMessage != null && buildUpMessage.getMessage() != null && buildUpMessage.getMessage() instanceof MsgItem;
    }

    /**
     * Handles game-share messages, taking title, content and expiry data from CommonMessageHelper
     * for the same MsgItem.
     */
    static class CBuildUpMessageHelper extends BuildUpMessageHelper {
        public CBuildUpMessageHelper() {
        }

        @Override
        public CharSequence getTitle(boolean expired) {
            return CommonMessageHelper.getMessageTitleSpan(msgItem, expired);
        }

        @Override
        public CharSequence getContent(Context context, TextView contentView, IMessage message) {
            return CommonMessageHelper.getMessageSpan(msgItem);
        }

        @Override
        public CharSequence getExpireTip(boolean disabled) {
            if (disabled) {
                return LanguageManager.getLangKey("10200068");
            }
            return CommonMessageHelper.getExpireTip(msgItem);
        }

        @Override
        public boolean isSupportExpire() {
            return CommonMessageHelper.isSupportExpire(msgItem);
        }

        @Override
        public boolean isExpire() {
            // A message counts as expired only when expiry is supported and the remaining duration
            // has reached zero or gone negative.
            return isSupportExpire() && getExpireDuration() <= 0;

        }

        @Override
        public int getExpireDuration() {
            return CommonMessageHelper.getExpireDuration(msgItem);
        }

        /**
         * Resource names are built as base name, optional "_gray", side and half; for example a
         * base "b" on a received, disabled message gives "b_gray_left_top" and
         * "b_gray_left_bottom". On the delegate the inherited helper field is never set, so
         * super.getBackground falls through to getBackgroundInner. Any failure during lookup is
         * logged and also yields the default drawables.
         */
        @Override
        public Pair<Drawable, Drawable> getBackground(Context context, boolean isDisabled) {
            try {
                if (CommonMessageHelper.hasBubbleImage(msgItem)) {
                    String name = CommonMessageHelper.getBubbleImage(msgItem);
                    String topBackgroundName;
                    String bottomBackgroundName;
                    if (messageItem.isReceive()) {
                        topBackgroundName = name + (isDisabled ? "_gray" : "") + "_left_top";
                        bottomBackgroundName = name + (isDisabled ? "_gray" : "") + "_left_bottom";
                    } else {
                        topBackgroundName = name + (isDisabled ? "_gray" : "") + "_right_top";
                        bottomBackgroundName = name + (isDisabled ? "_gray" : "") + "_right_bottom";
                    }
                    Drawable top = getBackground(context, UIManager.getDrawableId(topBackgroundName));
                    Drawable bottom = getBackground(context, UIManager.getDrawableId(bottomBackgroundName));
                    return new Pair<>(top, bottom);
                } else {
                    return super.getBackground(context, isDisabled);
                }
            } catch (Exception e) {
                SDKLog.e(TAG,"getBackground err:",e);
                return getBackgroundInner(context, isDisabled);
            }
        }
    }

    /**
     * Handles every non-game-share build-up message, with a fixed localized title, text content
     * and an expiry window parsed from the attachment.
     */
    static class RBuildUpMessageHelper extends BuildUpMessageHelper {
        private RallyMessageHelper.BuildUpExtra buildUpExtra;

        public RBuildUpMessageHelper() {
        }

        @Override
        public void setMessageItem(BuildUpMessageItem item, MsgItem msgItem) {
            super.setMessageItem(item, msgItem);
            // check() reads the messageItem field that super just set, so the attachment is parsed
            // only for a valid item; otherwise buildUpExtra stays null.
            if (check()) {
                buildUpExtra = RallyMessageHelper.BuildUpExtra.parse(msgItem.attachmentId);
            }
        }

        @Override
        public CharSequence getTitle(boolean expired) {
            return LanguageManager.getLangKey("10200069");
        }

        @Override
        public CharSequence getContent(Context context, TextView contentView, IMessage message) {
            return TextMessageHelper.getText(context, contentView, message);
        }

        @Override
        public CharSequence getExpireTip(boolean disabled) {
            if (disabled) {
                return LanguageManager.getLangKey("10200068");
            }
            // The remaining duration is multiplied by 1000L, for example 90 becomes 90000, and the
            // long literal keeps the product from overflowing int.
            return TimeUtils.formatDuration(getExpireDuration() * 1000L);
        }

        @Override
        public boolean isExpire() {
            return isSupportExpire() && getExpireDuration() <= 0;
        }

        @Override
        public int getExpireDuration() {
            if (buildUpExtra != null) {
                // Remaining time is end time minus the current time, for example 1000 - 940 = 60.
                // The result turns negative once the end has passed. Without parsed extra data it
                // returns 0, which isExpire treats as already expired.
                return buildUpExtra.getEndTime() - TimeManager.getInstance().getCurrentTime();
            }
            return 0;
        }

        @Override
        public boolean isSupportExpire() {
            // Expiry is always supported here, so isExpire depends only on getExpireDuration.
            return true;
        }
    }

}
