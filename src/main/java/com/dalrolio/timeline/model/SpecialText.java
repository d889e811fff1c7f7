/*
 * Styled text segment read from JSON, with accessors that turn stored values into usable ones. Int
 * flags read as booleans, where any non-zero value means true. Each colour string is turned into
 * an int through its own ColorCache. The text is localized only when isDialog is set. The has*
 * methods tell whether a colour was given before its getter is used.
 */
package com.dalrolio.timeline.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.utils.ColorCache;
import com.dalrolio.timeline.utils.TopicUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecialText implements Serializable {

    private String text;
    private int isDialog;
    private String canClickVersion;
    private String backGroundColor;
    private String textColor;
    private int textBold;
    private int underlineBold;
    private String underlineColor;
    /**
     * The caches are left out of JSON; each one parses only its own colour field.
     */
    @JsonIgnore
    private ColorCache textColorCache = new ColorCache();
    @JsonIgnore
    private ColorCache backgroundColorCache = new ColorCache();
    @JsonIgnore
    private ColorCache underlineColorCache = new ColorCache();

    /**
     * When isDialog is non-zero, text is treated as a language key and looked up; otherwise it is
     * returned as stored.
     */
    public String getText() {
        if(isDialog()){
            return LanguageManager.getLangByKey(text);
        }else {
            return text;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean hasTextColor(){
        return !TextUtils.isEmpty(textColor);
    }

    /**
     * Parsed through the cache; hasTextColor tells whether a colour string was given at all.
     */
    public int getTextColor() {
        return textColorCache.getColor(textColor);
    }

    public void setTextColor(String image) {
        this.textColor = image;
    }

    public boolean isDialog() {
        return isDialog != 0;
    }

    public void setIsDialog(int isDialog) {
        this.isDialog = isDialog;
    }

    public String getCanClickVersion() {
        return canClickVersion;
    }

    public void setCanClickVersion(String canClickVersion) {
        this.canClickVersion = canClickVersion;
    }

    /**
     * The decision is made in TopicUtils.canClick, which receives this whole object.
     */
    public boolean canClick(){
        return TopicUtils.canClick(this);
    }

    public boolean hasBackgroundColor(){
        return !TextUtils.isEmpty(backGroundColor);
    }

    public int getBackgroundColor() {
        return backgroundColorCache.getColor(backGroundColor);
    }

    public void setBackGroundColor(String bgcolor) {
        this.backGroundColor = bgcolor;
    }

    /**
     * Any non-zero value gives bold; 0, or a field missing from the JSON, gives false.
     */
    public boolean isTextBold() {
        return textBold != 0;
    }

    public void setTextBold(int textBold) {
        this.textBold = textBold;
    }

    public boolean isUnderlineBold() {
        return underlineBold != 0;
    }

    public void setUnderlineBold(int underlineBold) {
        this.underlineBold = underlineBold;
    }

    public boolean hasUnderlineColor() {
        return !TextUtils.isEmpty(underlineColor);
    }

    public int getUnderlineColor() {
        return underlineColorCache.getColor(underlineColor);
    }

    public void setUnderlineColor(String underlineColor) {
        this.underlineColor = underlineColor;
    }
}
