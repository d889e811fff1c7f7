/*
 * Collects coloured text fragments for one message and later paints them onto a Spannable. Callers
 * append text with a colour index and, optionally, an underline. appendColorSpan finds each
 * fragment's first occurrence in the spannable's text and sets a foreground colour span over that
 * range, plus an UnderlineColorText when requested. getColorByIndex maps indexes 1 to 6 to fixed
 * colour ints, the two sentinel indexes to skin resource colours, and anything else to a default.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MessageSpanList {
    private static final String TAG = "MessageSpanList";

    /**
     * Sentinel colour indexes outside 1 to 6; they are resolved from skin resources instead of
     * constants.
     */
    public static final int BUILD_UP_COLOR_INDEX = 9998;
    public static final int ALLIANCE_ALL_COLOR_INDEX = 9999;
    /**
     * Fragments in append order; duplicates are kept, and because their text is equal they land on
     * the same first occurrence.
     */
    protected final List<MessageSpan> spans;
    /**
     * appendColorSpan matches against the spannable's own text, not this stored message.
     */
    protected final String message;

    public MessageSpanList(String message) {
        this.message = message;
        this.spans = new ArrayList<>();
    }

    /**
     * Starts the list with one fragment that uses special as its colour index.
     */
    public MessageSpanList(String message, String rtlName, int special) {
        this.message = message;
        this.spans = new ArrayList<>();
        spans.add(new MessageSpan(rtlName, special));
    }

    /**
     * Decides from the first non-null span only: the result is whether that span has text,
     * whatever the later spans hold.
     */
    public boolean hasColorText() {
        if (spans == null || spans.isEmpty()) {
            return false;
        }
        for (MessageSpan span : spans) {
            if (span != null) {
                return !TextUtils.isEmpty(span.text);
            }
        }
        return false;
    }

    public void append(String playerName, int textColor) {
        spans.add(new MessageSpan(playerName, textColor));
    }

    public void append(String playerName, int textColor, boolean hasUnderLine) {
        spans.add(new MessageSpan(playerName, textColor, hasUnderLine));
    }

    public void appendColorSpan(Spannable spannable) {
        try {
            // When hasColorText is false, every fragment is skipped, including later non-empty
            // ones.
            if (spannable == null || !hasColorText()) {
                return;
            }
            String message = spannable.toString();
            for (MessageSpan span : spans) {
                if (span == null || TextUtils.isEmpty(span.text)) continue;
                int color = getColorByIndex(span.textColorIndex);
                // Only the first occurrence is coloured: for "Bob" in "Bob hi Bob" the range is 0
                // to 3. If the fragment is absent, indexOf gives -1, setSpan rejects the negative
                // start, and the catch ends the loop for the remaining spans.
                int start = message.indexOf(span.text);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking on the
                // colour.
                spannable.setSpan(new ForegroundColorSpan(color),
                        start,
                        start + span.text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The underline reuses the fragment's text colour.
                if(span.hasUnderline ) {
                    spannable.setSpan(new UnderlineColorText(color),
                            start,
                            start + span.text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "appendColorSpan err:", e);
        }
    }

    /**
     * Indexes 1 to 6 return fixed colour ints, and the two sentinels look up named colours through
     * the skin library so they follow the active skin. Any other index, including 0, gets the
     * default colour.
     */
    private int getColorByIndex(int index){
        int resId;
        switch (index) {
            case 1:
                return -11082376;
            case 2:
                return -12215816;
            case 3:
                return -5289494;
            case 4:
                return -1542369;
            case 5:
                return -198;
            case 6:
                return -65536;
            case ALLIANCE_ALL_COLOR_INDEX:
                resId = UIManager.getColorId("ecg_chatui_chat_alliance_all_text_color");
                return SkinCompatResources.getColor(UIManager.getContext(), resId);
            case BUILD_UP_COLOR_INDEX:
                resId = UIManager.getColorId("ecg_chatui_chat_message_build_up_name_text_color");
                return SkinCompatResources.getColor(UIManager.getContext(), resId);
            default:
                return -3686733;
        }
    }
    /**
     * One fragment: the text to find, the colour index passed to getColorByIndex, and whether to
     * underline it.
     */
    static class MessageSpan {
        String text;
        int textColorIndex;
        boolean hasUnderline;

        MessageSpan(String text, int textColorIndex) {
            this(text, textColorIndex, false);
        }

        MessageSpan(String text, int textColorIndex, boolean hasUnderLine) {
            this.text = text;
            this.textColorIndex = textColorIndex;
            this.hasUnderline = hasUnderLine;
        }
    }

    /**
     * Underline span that tries to draw its line in its own colour rather than the text colour.
     */
    static class UnderlineColorText extends UnderlineSpan {
        private int underlineColor;

        public UnderlineColorText(int underlineColor){
            this.underlineColor = underlineColor;
        }
        @Override
        public void updateDrawState(TextPaint textPaint) {
            try {
                // hidden API that draws the underline in a given color
                Method method = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
                // The float argument is the line thickness. If the lookup or the call fails, the
                // fallback draws a plain underline in the paint's colour.
                method.invoke(textPaint, underlineColor, 2f);
            } catch (Exception e) {
                textPaint.setUnderlineText(true);
            }
        }
    }

}
