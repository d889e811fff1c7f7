/*
 * Styles one word inside message text. The stored content is resolved by the shared content type,
 * searched for in the source and then coloured, underlined and made clickable through the base
 * class. parse reads the word's own keys and then the shared ones through MessageSpan.parse, and
 * toJson adds the same own keys to the base JSON.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.MsgItem;

import org.json.JSONObject;

public class ReplaceWord extends MessageSpan {
    private static final String TAG = "ReplaceWord";
    protected String mContent;
    protected String mTextColor;
    protected String mUnderlineColor;

    @Override
    public void appendSpan(MsgItem item, String source, boolean isClicked, SpannableStringBuilder builder) {
        if (TextUtils.isEmpty(source) || builder == null) {
            return;
        }
        // Nothing is styled when the resolved word is empty, for example when the key is missing
        // or a lookup gives no text.
        String content = getText(mContent, mContentType, mProName);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        appendTextSpan(item, source, builder, content, mTextColor, mBackgroundColor, mUnderlineColor, mClickInfo, isClicked);
    }

    /**
     * Returns the resolved text, not the raw stored content.
     */
    public String getContent() {
        return getText(mContent, mContentType, mProName);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("content", mContent);
            json.putOpt("color", mTextColor);
            json.putOpt("underlineColor", mUnderlineColor);
        } catch (Exception e) {
            SDKLog.d(TAG, "toJson err:", e);
        }
        return json;
    }

    /**
     * Returns null, after logging, for an empty or malformed string.
     */
    public static ReplaceWord parse(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                throw new IllegalArgumentException("Json is null!");
            }
            return parse(new JSONObject(content));
        } catch (Exception e) {
            SDKLog.e(TAG, "parse replace word err:", e);
        }
        return null;
    }

    /**
     * Missing keys become empty strings, so a parsed word writes them back as empty values in
     * toJson.
     */
    public static ReplaceWord parse(JSONObject json) {
        try {
            if (json == null) {
                throw new IllegalArgumentException("Replace Word is null!");
            }
            ReplaceWord word = new ReplaceWord();
            word.mContent = json.optString("content");
            word.mTextColor = json.optString("color");
            word.mUnderlineColor = json.optString("underlineColor");
            parse(word, json);
            return word;
        } catch (Exception e) {
            SDKLog.e(TAG, "parse replace word err:", e);
        }
        return null;
    }
}
