/*
 * Builds styled, clickable text for timeline items. An optional theme prefix is spanned over its
 * whole length, and the item's body text follows it with spans on each non-overlapping occurrence
 * of each special phrase. getTextSpan(TimelineItem) joins the results of the theme and text
 * overloads in that order. appendSpecialText does the per-phrase search, and hasSpan lets it skip
 * phrases that would add no span. The three nested span classes handle the click navigation and
 * the underline drawing.
 */
package com.dalrolio.timeline.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;

import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.timeline.model.SpecialText;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.TopicTheme;
import com.dalrolio.timeline.view.AvatarSelectActivity;
import com.dalrolio.timeline.view.MyTimelineActivity;

import java.util.List;

public class SpanHelper {

    private static final String TAG = "SpanHelper";

    /**
     * A null item gives an empty builder. SpannableStringBuilder.append copies spans from a
     * Spanned source, shifted by the current length, so the body's spans land after the theme
     * prefix.
     */
    public static SpannableStringBuilder getTextSpan(TimelineItem item) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (item == null) {
            return  builder;
        }
        if (item.getTheme() != null) {
            builder.append(getTextSpan(item.getTheme()));
        }
        if (!TextUtils.isEmpty(item.getText())) {
            builder.append(getTextSpan(item.getText(), item.getSpecialText()));
        }
        return builder;
    }

    /**
     * Every span covers [0, length) of the theme text. A null theme or empty text gives an empty
     * builder with no spans.
     */
    public static SpannableStringBuilder getTextSpan(TopicTheme theme) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (theme != null && !TextUtils.isEmpty(theme.getText())) {
            builder.append(theme.getText());
            int length = theme.getText().length();
            if (theme.hasTextColor()) {
                ForegroundColorSpan span = new ForegroundColorSpan(theme.getTextColor());
                builder.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (theme.hasBackgroundColor()) {
                BackgroundColorSpan span = new BackgroundColorSpan(theme.getBackGroundColor());
                builder.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The click span is attached whenever the text is non-empty, even when neither color
            // is set.
            ClickableSpan clickableSpan = new ThemeClickSpan(theme);
            builder.setSpan(clickableSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    //根据原始text 设置显示效果，返回可能被设置效果的text即
    private static SpannableStringBuilder getTextSpan(String text,
                                                     List<SpecialText> specialTexts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(text)) {
            return builder;
        }
        builder.append(text);
        if (specialTexts == null || specialTexts.isEmpty()) {
            return builder;
        }
        // Each special phrase is searched in the original string, not in the builder. Spans from
        // phrases that overlap can therefore stack on the same range, and later entries in the
        // list are laid over earlier ones.
        for (SpecialText special : specialTexts) {
            appendSpecialText(builder, text,  special);
        }
        return builder;

    }

    private static void appendSpecialText(SpannableStringBuilder builder,String text,
                                        SpecialText special) {
        if (builder == null || special == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (!hasSpan(special)) { //无需添加颜色或不可点击则无需处理
            return;
        }
        final String specialString = special.getText();
        // an empty search string would match at the same index forever
        if (TextUtils.isEmpty(specialString)) {
            return;
        }
        final int specialStringLength = specialString.length();
        final int length = text.length();
        // lastIndex moves past the end of each match, so matches never overlap. For text "aaaa"
        // and phrase "aa", spans start at 0 and 2, and the loop returns when indexOf gives -1 from
        // 4.
        int lastIndex = 0;
        while (true) {
            int index = text.indexOf(specialString, lastIndex);
            if (index != -1) { //if index == -1 if do not has specialString
                // lastIndex also serves as the exclusive end of every span set for this match.
                lastIndex = index + specialStringLength;
                if (index >= 0 && index <= length-1) { //防止异常
                    if (special.hasTextColor()) {
                        builder.setSpan(new ForegroundColorSpan(special.getTextColor()),
                                index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (special.isTextBold()) {
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        builder.setSpan(styleSpan, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The underline span is added when either an underline color or a bold
                    // underline is set. UnderlineColorText decides how to draw it from the same
                    // SpecialText.
                    if (special.hasUnderlineColor() || special.isUnderlineBold()) {
                        UnderlineColorText underlineColorText = new UnderlineColorText(special);
                        builder.setSpan(underlineColorText, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (special.hasBackgroundColor()) {
                        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(special.getBackgroundColor());
                        builder.setSpan(backgroundColorSpan, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (special.canClick()) {
                        // The click span keeps only the phrase string, which it uses for logging.
                        SpecialTextClickSpan specialTextClickSpan = new SpecialTextClickSpan(special.getText());
                        builder.setSpan(specialTextClickSpan, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    LogUtil.printVariablesWithFuctionName(Log.DEBUG, TAG, "Not found text!!!");
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Returns true when at least one of the six style or click flags is set. A null special gives
     * false.
     */
    private static boolean hasSpan(SpecialText special) {
        if (special == null) {
            return false;
        }
        return special.hasTextColor() || special.hasBackgroundColor()
                || special.hasUnderlineColor() || special.isTextBold() ||
                special.isUnderlineBold() || special.canClick();
    }

    /**
     * Opens MyTimelineActivity for the stored theme, using the clicked view's context.
     * updateDrawState does not call super, so no link color is applied and any ForegroundColorSpan
     * on the range sets the color.
     */
    private static class ThemeClickSpan extends ClickableSpan {
        private static final String TAG = "ThemeClickSpan";

        private TopicTheme theme;

        public ThemeClickSpan(TopicTheme theme) {
            this.theme = theme;
        }

        @Override
        public void onClick(View widget) {
            Log.d(TAG, "onClick text:");
            MyTimelineActivity.showActivity(widget.getContext(), theme);
        }

        //去掉下划线
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Logs the phrase and opens AvatarSelectActivity, whatever the phrase is. Like ThemeClickSpan,
     * it draws without underline or link color.
     */
    public static class SpecialTextClickSpan extends ClickableSpan {
        private static final String TAG = "SpecialTextClickSpan";
        private String text;

        public SpecialTextClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            Log.d(TAG, "onClick text:" + text);
            AvatarSelectActivity.showActivity(widget.getContext());
        }

        //去掉下划线
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Holds the SpecialText and reads its underline flags each time the span is drawn, so later
     * changes to that object show on the next redraw.
     */
    public static class UnderlineColorText extends UnderlineSpan {

        private SpecialText special;

        public UnderlineColorText(SpecialText special) {
            this.special = special;
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            try {
                // With no underline color, the paint's current color is used, which is the text
                // color after earlier spans. Thickness is 5 for a bold underline and 1 otherwise.
                int color = special.hasUnderlineColor() ?
                        special.getUnderlineColor() : ds.getColor();
                float thickness = special.isUnderlineBold() ? 5f : 1f;
                // The two-argument setUnderlineText is looked up by reflection on every draw.
                TextPaint.class.getMethod("setUnderlineText", int.class, float.class).invoke(ds, color, thickness);
            } catch (Exception ex) {
                // If the lookup or the call throws, a plain underline in the paint's color is
                // drawn instead.
                ds.setUnderlineText(true);
            }
        }
    }

}
