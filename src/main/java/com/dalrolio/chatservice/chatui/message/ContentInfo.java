/*
 * Extends MessageSpan with text colors, special words and replace words for a message's content.
 * Display takes two steps. First getContent filters the text and swaps each indexed placeholder
 * for the content of the replace word at that index. Then getSpan builds a Spannable from that
 * result, picking the color by selection state, and the overridden appendTextSpanExtension lets
 * every special word and replace word add its own spans. parse and toJson use the same keys, so a
 * parsed object can be written back.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.MsgItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentInfo extends MessageSpan {

    private static final String TAG = "ContentInfo";

    protected String mTextColor;
    protected String mClickedTextColor;
    protected List<SpecialWord> mSpecialWords;
    protected List<ReplaceWord> mReplaceWords;

    /**
     * Falls back to the input when it is empty or when replacement yields an empty string, so an
     * empty result never replaces non-empty input.
     */
    public String getContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String finalContent = getReplaceContent(content);
        if (TextUtils.isEmpty(finalContent)) {
            return content;
        }
        return finalContent;
    }

    /**
     * selected picks mClickedTextColor over mTextColor; the background color and click info come
     * from inherited MessageSpan fields.
     */
    public Spannable getSpan(MsgItem msgItem, String finalContent, boolean selected) {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(finalContent);
        String textColor;
        if (selected) {
            textColor = mClickedTextColor;
        } else {
            textColor = mTextColor;
        }
        appendTextSpan(msgItem, finalContent, contentBuilder, finalContent, textColor, mBackgroundColor, null, mClickInfo, false);
        return contentBuilder;
    }

    /**
     * Runs the base spans first, then each special word, then each replace word, in list order,
     * over the same builder.
     */
    @Override
    protected void appendTextSpanExtension(MsgItem msgItem, String finalContent, boolean openPreview, SpannableStringBuilder builder) {
        super.appendTextSpanExtension(msgItem, finalContent, openPreview, builder);
        for (SpecialWord word : mSpecialWords) {
            word.appendSpan(msgItem, finalContent, openPreview, builder);
        }
        for (ReplaceWord replaceWord : mReplaceWords) {
            replaceWord.appendSpan(msgItem, finalContent, openPreview, builder);
        }
    }

    // Substitutes each indexed placeholder with the content of the matching replace word.
    private String getReplaceContent(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return content;
            }
            StringBuffer sb = new StringBuffer();
            // The text first goes through the inherited getText filter with mContentType and
            // mProName, and the pattern then runs over the filtered text, not the raw input.
            String contentFilter = getText(content,mContentType,mProName);
            Matcher matcher = sPattern.matcher(contentFilter);
            while (matcher.find()) {
                String group = matcher.group();
                String replace = getReplace(group);
                if (replace == null) {
                    replace = "";
                }
                // appendReplacement reads '$' and '\' as group references and escapes, so the
                // replacement is quoted first. Any exception here returns the unmodified input.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replace));
            }
            matcher.appendTail(sb);
            content = sb.toString();
        } catch (Exception e) {
        }
        return content;
    }


    /**
     * Turns a matched placeholder into a list index by dropping its first and last characters and
     * parsing the rest as an integer. For example, a four-character match with "12" in the middle
     * reads mReplaceWords.get(12) when the list has at least 13 entries. An out-of-range index
     * returns null quietly. A match shorter than three characters or a non-numeric middle is
     * logged and also returns null, and the caller turns null into an empty string.
     */
    private String getReplace(String replaceWordKey) {
        try {
            if (TextUtils.isEmpty(replaceWordKey) || replaceWordKey.length() < 3) {
                throw new IllegalArgumentException("Replace content err!");
            }
            String indexStr = replaceWordKey.substring(1, replaceWordKey.length() - 1);
            int index = Integer.parseInt(indexStr);
            if (index < 0 || index >= mReplaceWords.size()) {
                return null;
            }
            return mReplaceWords.get(index).getContent();
        } catch (Exception e) {
            SDKLog.e(TAG, "getReplace err:", e);
        }
        return null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("textColor", mTextColor);
            jsonObject.put("clickedTextColor", mClickedTextColor);
            // Arrays are written only when non-empty and skip null entries, so an empty list and a
            // missing key serialize the same way.
            if (mSpecialWords != null && !mSpecialWords.isEmpty()) {
                JSONArray specialWordsArray = new JSONArray();
                for (SpecialWord specialWord : mSpecialWords) {
                    if (specialWord != null) {
                        specialWordsArray.put(specialWord.toJson());
                    }
                }
                jsonObject.putOpt("specialWords", specialWordsArray);
            }
            if (mReplaceWords != null && !mReplaceWords.isEmpty()) {
                JSONArray replaceWordsArray = new JSONArray();
                for (ReplaceWord replaceWord : mReplaceWords) {
                    if (replaceWord != null) {
                        replaceWordsArray.put(replaceWord.toJson());
                    }
                }
                jsonObject.putOpt("replaceWords", replaceWordsArray);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "toJson err:", e);
        }
        return jsonObject;
    }

    public static ContentInfo parse(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                throw new IllegalArgumentException("Json is null!");
            }
            return parse(new JSONObject(json));
        } catch (Exception e) {
            SDKLog.e(TAG, "parse content info err:", e);
        }
        return null;
    }

    /**
     * Colors missing from the JSON become empty strings. Both lists are always assigned, possibly
     * empty. Entries whose parse returns null are dropped, so mReplaceWords indices count only
     * valid entries, and one failed entry shifts every later placeholder index down by one.
     */
    public static ContentInfo parse(JSONObject object) {
        try {
            if (object == null) {
                throw new IllegalArgumentException("Content Info is null!");
            }
            ContentInfo contentInfo = new ContentInfo();
            contentInfo.mTextColor = object.optString("textColor");
            contentInfo.mClickedTextColor = object.optString("clickedTextColor");
            // Fills the inherited MessageSpan fields from the same object.
            parse(contentInfo, object);

            List<SpecialWord> specialWords = new ArrayList<>();
            JSONArray specialWordsArray = object.optJSONArray("specialWords");
            if (specialWordsArray != null) {
                for (int i = 0; i < specialWordsArray.length(); i++) {
                    SpecialWord specialWord = SpecialWord.parse(specialWordsArray.optJSONObject(i));
                    if (specialWord != null) {
                        specialWords.add(specialWord);
                    }
                }
            }
            contentInfo.mSpecialWords = specialWords;

            List<ReplaceWord> replaceWords = new ArrayList<>();
            JSONArray replaceWordsArray = object.optJSONArray("replaceWords");
            if (replaceWordsArray != null) {
                for (int i = 0; i < replaceWordsArray.length(); i++) {
                    ReplaceWord replaceWord = ReplaceWord.parse(replaceWordsArray.optJSONObject(i));
                    if (replaceWord != null) {
                        replaceWords.add(replaceWord);
                    }
                }
            }
            contentInfo.mReplaceWords = replaceWords;
            return contentInfo;
        } catch (Exception e) {
            SDKLog.e(TAG, "parse content info err:", e);
        }
        return null;
    }
}
