/*
 * Attaches copy and translate quick actions to the text view of a timeline post or a comment, and
 * builds the text shown in it. That text is the original message, followed, when a usable
 * translation exists, by the translation and a line naming its source language. Each
 * setActionQuick overload first looks up a translation result from TranslateManager and renders
 * it. It offers the translate action only when the author is not the signed-in user and no
 * translation text was found. A translate tap starts a request whose result is applied on the
 * view's thread, after which the translate action is turned off. isSameLang, with its
 * Chinese-variant helpers, decides when a translation would only repeat the source language, in
 * which case it is not shown.
 */
package com.dalrolio.timeline.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.chatservice.translate.Translate;
import com.dalrolio.chatservice.translate.TranslateEntry;
import com.dalrolio.chatservice.translate.TranslateManager;
import com.dalrolio.chatservice.translate.TranslateResult;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.ClipboardManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.widget.ActionTextView;

import net.londatiga.android.QuickAction;

import org.apache.commons.lang3.StringUtils;

public class TranslateUtils {
    public static void setActionQuick(Context context, ActionTextView textView, TimelineItem timelineItem) {
        // Nothing is bound for a missing context or item, or while the hosting activity is
        // finishing, so the view keeps whatever text and listener it had before.
        if (context == null || timelineItem == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Actions are set up only when the post has text and at least one of the crop or translate
        // features is on; otherwise the view is left untouched.
        if (!TextUtils.isEmpty(timelineItem.getTextSpan()) && isActionQuickEnable()) {
            boolean cropEnable = ECGUtils.timeLineCropEnable();
            boolean translateEnable = ECGUtils.timeLineTranslateEnable();
            if (translateEnable) {
                // Looks up a result for this text in the game language; a null result makes
                // getTranslateString render the original text alone.
                TranslateResult result = TranslateManager.getInstance().getTranslate(timelineItem.getTextSpan().toString(), ConfigManager.getInstance().gameLang);
                // Link movement lets any clickable spans in the rendered text respond to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(getTranslateString(timelineItem, result));
                // The translate action stays offered only when the viewer is not the author and no
                // translation text came back; for example, a result with message "Hola" is already
                // rendered under the post, so the action is turned off.
                translateEnable = isTranslateEnable(timelineItem) && (result == null || TextUtils.isEmpty(result.getMessage()));
            }
            textView.setEnable(cropEnable, translateEnable);
            // The listener captures the context, view, item and cropEnable, so a later tap acts on
            // the values from this call.
            textView.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    // 0: copy, 1: translate
                    if (actionId == 0) {
                        ClipboardManager.copy(context, timelineItem.getTextSpan().toString());

                    } else if (1 == actionId) {
                        // The request completes later through the listener; the check below only
                        // applies a result whose entry message still equals the item's current
                        // text.
                        TranslateManager.getInstance().translate(timelineItem.getTextSpan().toString(), ConfigManager.getInstance().gameLang, new Translate.Listener() {
                            @Override
                            public void onTranslateComplete(TranslateEntry entity, TranslateResult result) {
                                if (timelineItem != null && !TextUtils.isEmpty(timelineItem.getTextSpan())
                                        && timelineItem.getTextSpan().toString().equals(entity.getMessage())) {
                                    // post runs the update on the view's UI thread, where views
                                    // must be changed; once a translation is shown the translate
                                    // action is switched off while crop keeps its earlier flag.
                                    textView.post(() -> {
                                    textView.setText(getTranslateString(timelineItem, result));
                                    textView.setEnable(cropEnable, false);
                                    });
                                }
                            }

                            // Errors are ignored: text and enabled actions stay as they were, so
                            // translate can be tapped again.
                            @Override
                            public void onTranslateError(TranslateEntry entity) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Binds a comment without the reply prefix.
     */
    public static void setActionQuick(Context context, ActionTextView textView, CommentItem commentItem) {
        setActionQuick(context, textView, commentItem, false);
    }

    /**
     * Same flow as the post overload, but for comment text; needReplay adds the reply-to prefix
     * each time the text is rebuilt, including after a translation arrives.
     */
    public static void setActionQuick(Context context, ActionTextView textView, CommentItem commentItem, boolean needReplay) {
        if (context == null || commentItem == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(commentItem.getCommentContent()) && isActionQuickEnable()) {
            boolean cropEnable = ECGUtils.timeLineCropEnable();
            boolean translateEnable = ECGUtils.timeLineTranslateEnable();
            if (translateEnable) {
                TranslateResult result = TranslateManager.getInstance().getTranslate(commentItem.getCommentContent(), ConfigManager.getInstance().gameLang);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(getTranslateString(context, commentItem, result, needReplay));
                // Uses the comment author's uid to decide; see isTranslateEnable(CommentItem).
                translateEnable = isTranslateEnable(commentItem) && (result == null || TextUtils.isEmpty(result.getMessage()));
            }
            textView.setEnable(cropEnable, translateEnable);
            textView.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    // 0: copy, 1: translate
                    if (actionId == 0) {
                        ClipboardManager.copy(context, commentItem.getCommentContent());

                    } else if (1 == actionId) {
                        TranslateManager.getInstance().translate(commentItem.getCommentContent(), ConfigManager.getInstance().gameLang, new Translate.Listener() {
                            @Override
                            public void onTranslateComplete(TranslateEntry entity, TranslateResult result) {
                                if (commentItem != null && !TextUtils.isEmpty(commentItem.getCommentContent())
                                        && commentItem.getCommentContent().equals(entity.getMessage())) {
                                    textView.post(() -> {
                                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                                    textView.setText(getTranslateString(context, commentItem, result, needReplay));
                                    textView.setEnable(cropEnable, false);
                                    });
                                }
                            }

                            @Override
                            public void onTranslateError(TranslateEntry entity) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * True when either the crop or the translate feature flag is on; both setActionQuick overloads
     * do nothing when it is false.
     */
    public static boolean isActionQuickEnable() {
        return ECGUtils.timeLineCropEnable() || ECGUtils.timeLineTranslateEnable();
    }

    /**
     * Returns null for a missing item or empty text. The translation is appended to a copy of the
     * item's span builder.
     */
    private static SpannableStringBuilder getTranslateString(TimelineItem timelineItem, TranslateResult translateResult) {
        if (timelineItem == null || TextUtils.isEmpty(timelineItem.getTextSpan())) {
            return null;
        }
        // The builder starts as a copy of the post's span, so its existing styling is kept and the
        // translation is appended after it.
        SpannableStringBuilder s = new SpannableStringBuilder(timelineItem.getTextSpan());
        buildTranslateBuffer(s, timelineItem.getTextSpan().toString(), translateResult);
        return s;
    }

    private static SpannableStringBuilder getTranslateString(Context context, CommentItem commentItem, TranslateResult translateResult) {
        return getTranslateString(context, commentItem, translateResult, false);
    }

    private static SpannableStringBuilder getTranslateString(Context context, CommentItem commentItem, TranslateResult translateResult, boolean needAddReplay) {
        // Unlike the post version, a null item gives an empty builder rather than null.
        SpannableStringBuilder s = new SpannableStringBuilder();
        if (commentItem == null) {
            return s;
        }
        // The prefix is added only when the comment has a reply-to username: a localized label,
        // then the name in the nickname color, then a full-width colon. For a reply to "Ann" the
        // color span covers offsets 0 to 3 of the name, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the
        // colon and content appended after it uncolored.
        if (needAddReplay) {
            if (!TextUtils.isEmpty(commentItem.getReplyToUsername())) {
                String replayString = LanguageManager.getLangByKey("150692");
                s.append(replayString);
                Spannable replay = new SpannableString(commentItem.getReplyToUsername());
                // context is read only here, so it must be non-null whenever the prefix is built;
                // setActionQuick returns early on a null context.
                int replayNameColor = context.getResources().getColor(R.color.txt_nickname);
                int replayNameLength = commentItem.getReplyToUsername().length();
                replay.setSpan(new ForegroundColorSpan(replayNameColor), 0, replayNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.append(replay).append("：");
            }
        }
        // The translation is attached only after non-empty content; a reply with empty content
        // shows just the prefix.
        if (!TextUtils.isEmpty(commentItem.getCommentContent())) {
            s.append(commentItem.getCommentContent());
            buildTranslateBuffer(s, commentItem.getCommentContent(), translateResult);
        }
        return s;
    }

    /**
     * Appends, after a blank line, the translated message and, when the source language is known,
     * another blank line and a localized line built from that language's name.
     */
    private static void buildTranslateBuffer(SpannableStringBuilder s, String originalMessage, TranslateResult translateResult) {
        // Nothing is appended when there is no result or message, when source and target count as
        // the same language, or when the original is only digits; for example "12345" never gets a
        // translation, and a "zh_CN" to "zh-Hans" result is dropped.
        if (s == null || translateResult == null || TextUtils.isEmpty(translateResult.getMessage())
                || isSameLang(translateResult.getOriginalLang(), translateResult.getTargetLang())
                || TextUtils.isDigitsOnly(originalMessage)) return;
        s.append("\n\n").append(translateResult.getMessage());
        if (!TextUtils.isEmpty(translateResult.getOriginalLang())) {
            String translateLanguage = LanguageManager.getLangByKey("105321", LanguageManager.getOriginalLangByKey(translateResult.getOriginalLang()));
            s.append("\n\n").append(translateLanguage);
        }
    }

    /**
     * Returns false only for a null comment or when its creator uid equals the signed-in user's
     * uid; an unknown creator or an unknown user leaves translation allowed.
     */
    public static boolean isTranslateEnable(CommentItem commentItem) {
        if (commentItem == null) {
            Log.e("TranslateManager", "timelineItem is null");
            return false;
        }
        if (TextUtils.isEmpty(commentItem.getCreateUid())) {
            return true;
        }
        User user = UserManager.getInstance().user;
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            return true;
        }
        return !commentItem.getCreateUid().equals(user.getUid());
    }

    /**
     * Same rule as the comment overload, reading the uid from the post's creator User object.
     */
    public static boolean isTranslateEnable(TimelineItem timelineItem) {
        if (timelineItem == null) {
            Log.e("TranslateManager", "timelineItem is null");
            return false;
        }
        User createUser = timelineItem.getCreateUser();
        if (createUser == null || TextUtils.isEmpty(createUser.getUid())) {
            return true;
        }
        User user = UserManager.getInstance().user;
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            return true;
        }
        return !createUser.getUid().equals(user.getUid());
    }

    /**
     * Empty or null codes never match, so a result missing either language still gets appended.
     * Codes match ignoring case, and Chinese codes also match across spelling variants: "zh-CN"
     * and "zh_cn" differ as strings but both count as simplified, so this returns true, while
     * "zh-CN" and "zh-TW" return false.
     */
    public static boolean isSameLang(String originalLang, String targetLang) {
        if (StringUtils.isEmpty(originalLang) || StringUtils.isEmpty(targetLang)) {
            return false;
        }
        if (originalLang.equalsIgnoreCase(targetLang)) {
            return true;
        }
        if (isSameZhLang(originalLang, targetLang)) {
            return true;
        }
        return false;
    }

    /**
     * Both codes must fall in the same script group; a simplified and a traditional code never
     * match.
     */
    private static boolean isSameZhLang(String lang1, String lang2) {
        if (StringUtils.isEmpty(lang1) || StringUtils.isEmpty(lang2)) {
            return false;
        }
        if (isZhCN(lang1) && isZhCN(lang2)) {
            return true;
        }
        if (isZhTW(lang1) && isZhTW(lang2)) {
            return true;
        }
        return false;
    }

    /**
     * Accepted simplified-Chinese spellings, compared ignoring case; any other code, including
     * plain "zh", is not counted.
     */
    private static boolean isZhCN(String lang) {
        if (StringUtils.isEmpty(lang)) {
            return false;
        }
        if ("zh-CN".equalsIgnoreCase(lang) || "zh_CN".equalsIgnoreCase(lang)
                || "zh-Hans".equalsIgnoreCase(lang) || "zh-CHS".equalsIgnoreCase(lang)) {
            return true;
        }
        return false;
    }

    /**
     * Accepted traditional-Chinese spellings, with the same case-insensitive rule as isZhCN.
     */
    private static boolean isZhTW(String lang) {
        if (StringUtils.isEmpty(lang)) {
            return false;
        }
        if ("zh-TW".equalsIgnoreCase(lang) || "zh_TW".equalsIgnoreCase(lang)
                || "zh-Hant".equalsIgnoreCase(lang) || "zh-CHT".equalsIgnoreCase(lang)) {
            return true;
        }
        return false;
    }
}
