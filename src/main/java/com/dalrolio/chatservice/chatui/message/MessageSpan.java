/*
 * Base for styled fragments of a chat message. It holds the shared background colour, content
 * type, XML property name and click info, resolves text by content type, and applies colour,
 * underline and click spans to a SpannableStringBuilder. Subclasses override appendSpan to call
 * appendTextSpan with their own target text and colours, and can add more styling through
 * appendTextSpanExtension. The static parse fills the shared fields from JSON and toJson writes
 * them back, and subclasses extend both with their own keys.
 */
package com.dalrolio.chatservice.chatui.message;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

import org.json.JSONObject;

abstract class MessageSpan {
    private static final String TAG = "MessageSpan";
    public final static int TYPE_TEXT = 1;// 纯文本
    public final static int TYPE_DIALOG = 2;// 对话框文件取
    public final static int TYPE_XML = 3;// xml配置表取值
    public final static int TYPE_XML_PRO = 4;// xml配置表取某一属性值
    protected final static Pattern sPattern = Pattern.compile("\\{\\d+\\}");
    protected String mBackgroundColor;
    protected int mContentType;// 文本类型，纯文本，类似{TEXT_WAR_ATTACK_NO_RESOURCE_TIP}的dialog文件取值，xml枚举文件取值
    protected String mProName;// xml文件取值时的属性名字
    protected ClickInfo mClickInfo;

    public void setContentType(int contentType) {
        mContentType = contentType;
    }
    /**
     * Does nothing here; subclasses that style text override it.
     */
    public void appendSpan(MsgItem item, String source, boolean isClicked, SpannableStringBuilder builder) {

    }
    /**
     * Styles only the first occurrence of target in source, and the builder must hold the same
     * text as source because the indices come from source. For source "Attack Bob now" and target
     * "Bob", start is 7 and end is 10. Text colour and the click span are skipped once clicked,
     * while the underline is applied either way; the click span also needs the switch to be
     * enabled.
     */
    protected void appendTextSpan(MsgItem item, String source, SpannableStringBuilder builder, String target, String textColor, String backgroundColor, String underlineColor, ClickInfo info, boolean isClicked) {
        if (TextUtils.isEmpty(source) || builder == null || TextUtils.isEmpty(target)) {
            return;
        }
        int start = source.indexOf(target);
        if (start < 0 || start > source.length() - 1) {
            return;
        }
        int end = start + target.length();
        if (end < 0 || end > source.length()) {
            return;
        }
        if (!isClicked) {
            appendTextColorSpan(builder, start, end, textColor);
        }
        if (!TextUtils.isEmpty(underlineColor)) {
            appendUnderlineColorSpan(builder, start, end, underlineColor);
        }
        appendTextSpanExtension(item, source, isClicked, builder);
        if (SwitchManager.isEnable("ecg_universal_message_format_39_40_click")) {// 消息体中包含点击效果
            if (!isClicked) {// 点击消息不重复点击
                appendClickSpan(item, builder, start, end, info);
            }
        }
    }
    /**
     * Hook called after the colour and underline spans and before the click span; empty by
     * default.
     */
    protected void appendTextSpanExtension(MsgItem item, String source, boolean isClicked, SpannableStringBuilder builder) {

    }
    /**
     * An unparsable colour string is logged and no span is added, so rendering goes on without the
     * colour.
     */
    protected static void appendTextColorSpan(SpannableStringBuilder builder, int start, int end, String textColor) {
        if (!TextUtils.isEmpty(textColor)) {
            try {
                int color = Color.parseColor(textColor);
                builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                SDKLog.e(TAG, "appendTextColorSpan err:", e);
            }
        }
    }
    protected static void appendUnderlineColorSpan(SpannableStringBuilder builder, int start, int end, String underlineColor) {
        if (!TextUtils.isEmpty(underlineColor)) {
            try {
                builder.setSpan(new UnderlineColorText(underlineColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                SDKLog.e(TAG, "appendTextColorSpan err:", e);
            }
        }
    }
    protected static void appendBackgroundSpan(SpannableStringBuilder builder, int start, int end, String backgroundColor) {
        if (!TextUtils.isEmpty(backgroundColor)) {
            try {
                int color = Color.parseColor(backgroundColor);
                builder.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                SDKLog.e(TAG, "appendBackgroundSpan err:", e);
            }
        }
    }

    /**
     * No click span is added when the fragment has no click info.
     */
    protected static void appendClickSpan(MsgItem item, SpannableStringBuilder builder, int start, int end, ClickInfo info) {
        if (info == null) {
            return;
        }
        MessageClickSpan span = new MessageClickSpan(item, info);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * putOpt skips null values, so unset fields are left out of the JSON.
     */
    protected JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("xmlPropertyName", mProName);
            json.putOpt("backGroundColor", mBackgroundColor);
            json.putOpt("contentType", mContentType);
            if (mClickInfo != null) {
                json.putOpt("clickInfo", mClickInfo.toJson());
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "toJson err:", e);
        }
        return json;
    }

    /**
     * Dispatches on content type: TYPE_DIALOG looks the key up in the language table, TYPE_XML
     * asks the native layer for a name by id, TYPE_XML_PRO asks for the named property of that id,
     * and any other type, including the -1 default from parse, returns content unchanged.
     */
    protected static String getText(String content, int type, String proName) {
        if (type == TYPE_DIALOG) {
            return getTextByDialog(content);
        } else if (type == TYPE_XML) {
            return getTextByXmlId(content);
        } else if (type == TYPE_XML_PRO) {
            return getTextByXmlId(content, proName);
        } else {
            return content;
        }
    }

    protected static String getTextByDialog(String content) {
        return LanguageManager.getLangByKey(content);
    }

    protected static String getTextByXmlId(String id) {
        return (String) JniController.getInstance().excuteJNIMethod("getNameById", new Object[]{id});
    }

    protected static String getTextByXmlId(String id, String propName) {
        return (String) JniController.getInstance().excuteJNIMethod("getPropById", new Object[]{id, propName});
    }

    /**
     * Missing keys give an empty background colour and property name and a content type of -1,
     * which getText treats as plain text; json must not be null.
     */
    public static void parse(MessageSpan temp, JSONObject json) {
        temp.mBackgroundColor = json.optString("backGroundColor");
        temp.mContentType = json.optInt("contentType", -1);
        temp.mProName = json.optString("xmlPropertyName");
        temp.mClickInfo = ClickInfo.parse(json.optJSONObject("clickInfo"));
    }

    /**
     * Underline span that tries to draw the line in its own colour.
     */
    public static class UnderlineColorText extends UnderlineSpan {
        private String underlineColor;

        public UnderlineColorText(String color) {
            this.underlineColor = color;
        }

        /**
         * Looks up a setUnderlineText(int, float) overload on TextPaint by reflection and calls it
         * with the colour and thickness 1; if the lookup, colour parsing or the call throws, it
         * falls back to a default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            try {
                // An empty colour reuses the paint's current colour.
                int color = TextUtils.isEmpty(underlineColor) ? ds.getColor() : Color.parseColor(underlineColor);
                Method setUnderlineText = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
                setUnderlineText.invoke(ds, color, 1f);
            } catch (Exception e) {
                ds.setUnderlineText(true);// 无法设置下划线颜色时使用默认下划线
            }
        }
    }
}
