/*
 * Title of a message extra. The stored content is resolved to text by its content type through
 * MessageSpan.getText, and getSpan colours the whole title with either the normal or the gray
 * colour. parse and toJson convert it to and from JSON, and toJson skips fields that are null.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import org.json.JSONObject;

public class TitleInfo {
    private static final String TAG = "TitleInfo";
    private String mContent;
    protected int mContentType;// 文本类型，纯文本，类似{TEXT_WAR_ATTACK_NO_RESOURCE_TIP}的dialog文件取值，xml枚举文件取值
    protected String mTextColor;
    protected String mTextGrayColor;

    public TitleInfo() {

    }

    /**
     * No property name is passed, so a TYPE_XML_PRO title is looked up with a null property.
     */
    public String getTitle() {
        return MessageSpan.getText(mContent, mContentType, null);
    }

    public Spannable getSpan(String source, boolean grayColor) {
        // The colour span covers the whole source, and an empty or unparsable colour leaves the
        // text uncoloured; source must not be null.
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        MessageSpan.appendTextColorSpan(builder, 0, source.length(), grayColor ? mTextGrayColor : mTextColor);
        return builder;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // After parse these fields are empty strings rather than null, so they are still
            // written.
            if (mContent != null) {
                json.putOpt("content", mContent);
            }
            json.putOpt("contentType", mContentType);
            if (mTextColor != null) {
                json.putOpt("textColor", mTextColor);
            }
            if (mTextGrayColor != null) {
                json.putOpt("textGrayColor", mTextGrayColor);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "toJson err:", e);
        }
        return json;
    }

    /**
     * Returns null, after logging, for an empty or malformed string.
     */
    public static TitleInfo parse(String info) {
        try {
            if (TextUtils.isEmpty(info)) {
                throw new IllegalArgumentException("Json is null!");
            }
            return parse(new JSONObject(info));
        } catch (Exception e) {
            SDKLog.e(TAG, "parse title info err:", e);
        }
        return null;
    }

    public static TitleInfo parse(JSONObject json) {
        try {
            if (json == null) {
                throw new IllegalArgumentException("Special Word is null!");
            }
            TitleInfo info = new TitleInfo();
            info.mContent = json.optString("content");
            // A missing contentType gives 0, which getText treats as plain text.
            info.mContentType = json.optInt("contentType");
            info.mTextColor = json.optString("textColor");
            info.mTextGrayColor = json.optString("textGrayColor");
            return info;
        } catch (Exception e) {
            SDKLog.e(TAG, "parse title info err:", e);
        }
        return null;
    }
}
