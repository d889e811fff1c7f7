/*
 * Turns a message into the Spannable its text row shows, and fills a MessageTextItemView with that
 * text plus any translation. getText picks a source by the message's underlying object. A common,
 * system or game-share MsgItem with non-empty extra content uses that prepared span, and a
 * ChatChannel uses plain content. Every other message gets its content with emoji codes replaced
 * by pictures. setText calls getText and then chooses between translated and original display and
 * whether to show the translate button.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.message.MessageExtra;
import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.view.MessageTextItemView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TextMessageItem;

/** The text a message shows: its body with emoji as pictures, or a common message's formatted content. */
public class TextMessageHelper {
    public static Spannable getText(Context context, TextView textView, IMessage message) {
        if (message == null) {
            // A null message gives empty text rather than null, so callers can set the result
            // directly.
            return new SpannableString("");
        }
        Object item = message.getMessage();
        if (item instanceof MsgItem) {
            MsgItem msgItem = (MsgItem) item;
            if (msgItem.isCommonMsg() || msgItem.isCommonSysMsg() || msgItem.isGameShareMessage()) {
                MessageExtra extra = msgItem.getMessageExtra();
                // With empty extra content, the message falls through to the emoji path below.
                if (extra != null && !TextUtils.isEmpty(extra.getContent())) {
                    return extra.getContentSpan();
                }
            }
        } else if (item instanceof ChatChannel) {
            // Channel previews skip emoji replacement.
            return new SpannableString(TextUtils.isEmpty(message.getContent()) ? "" : message.getContent());
        }
        Spannable text = new SpannableString(message.getContent() == null ? "" : message.getContent());
        // Emoji match the view's text size, or 40 pixels when there is no view.
        EmojiManager.getInstance().replaceWithImages(context, text, 1f, textView == null ? 40f : textView.getTextSize());
        return text;
    }

    /** Shows the message and, when it has one and it is wanted, its translation. */
    public static void setText(MessageTextItemView view, TextMessageItem item) {
        IMessage message = item.getMessage();
        // setText needs a non-null message, because getText's null handling does not cover the
        // lines below.
        view.getContentView().setText(getText(view.getContext(), view.getContentView(), message));
        Object raw = message.getMessage();
        // Only a MsgItem can show a translation; any other kind shows the original.
        if (raw instanceof MsgItem && ((MsgItem) raw).canShowTranslateMsg()) {
            MsgItem msgItem = (MsgItem) raw;
            // The translation's label is the text of key 105333 filled with the original
            // language's name.
            view.setTranslateText(msgItem.translateMsg, LanguageManager.getLangByKey("105333", LanguageManager.getOriginalLangByKey(msgItem.originalLang)));
        } else {
            view.setOriginText();
        }
        // The button shows only while translation is possible and not yet done.
        view.setTranslateButtonVisible(message.isTranslateEnable() && !message.hasTranslated());
    }
}
