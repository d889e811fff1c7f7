/*
 * Holds one topic theme read from a Firebase snapshot: title, optional title and background
 * colors, counts, ordering and validity flags. The title works the same way as timeline text: when
 * the dialog flag is set, it is a key resolved through LanguageManager. Color strings stay raw,
 * and each is turned into an int through its own ColorCache. The has-methods report whether a
 * color string was given at all. wrap maps a snapshot and takes the id from its key.
 */
package com.dalrolio.timeline.model;

import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.utils.ColorCache;
import com.dalrolio.timeline.utils.GsonUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.firebase.database.DataSnapshot;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicTheme extends BaseModel {

    private static final String TAG = "TopicTheme";

    /**
     * Not part of the mapped body; wrap sets it from the snapshot key.
     */
    @JsonIgnore
    private String id;
    private String title;
    private String backGroundColor;
    private String titleColor;
    private int topicCount;
    private long onLineTime;
    private int showOrder;
    /**
     * Int flags: isDialog and isValid treat any nonzero value as true.
     */
    private int isDialog;
    private int isValid;
    /**
     * One cache per color string, so title and background colors are converted independently. Both
     * caches are excluded from Jackson mapping.
     */
    @JsonIgnore
    private ColorCache textColorCache = new ColorCache();
    @JsonIgnore
    private ColorCache backgroundColorCache = new ColorCache();

    public boolean isDialog() {
        return isDialog != 0;
    }

    public void setIsDialog(int isDialog) {
        this.isDialog = isDialog;
    }

    public long getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(long onLineTime) {
        this.onLineTime = onLineTime;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    /**
     * For a dialog theme, title is a lookup key and the localized text is returned. Otherwise the
     * title is returned as stored.
     */
    public String getText() {
        if (isDialog())
            return LanguageManager.getLangByKey(title);
        else
            return title;
    }

    /**
     * Reports whether a title color string was set, so callers can tell an absent color from one
     * returned by getTextColor.
     */
    public boolean hasTextColor() {
        return !TextUtils.isEmpty(titleColor);
    }

    /**
     * Passes the raw titleColor string to its ColorCache, even when hasTextColor is false.
     */
    public int getTextColor() {
        return textColorCache.getColor(titleColor);
    }

    public boolean hasBackgroundColor() {
        return !TextUtils.isEmpty(backGroundColor);
    }

    public int getBackGroundColor() {
        return backgroundColorCache.getColor(backGroundColor);
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public boolean isValid() {
        return isValid != 0;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    /**
     * Returns null for a null or missing snapshot, an empty key, a null value, a null mapping
     * result, or any exception, which is logged. Otherwise it returns the theme with id taken from
     * the key.
     */
    public static TopicTheme wrap(DataSnapshot dataSnapshot) {
        try {
            if (dataSnapshot == null || !dataSnapshot.exists())
                return null;
            if (TextUtils.isEmpty(dataSnapshot.getKey()) || dataSnapshot.getValue() == null)
                return null;
            TopicTheme topicTheme = GsonUtil.fromJson(dataSnapshot, TopicTheme.class);
            if (topicTheme == null)
                return null;
            topicTheme.setId(dataSnapshot.getKey());
            return topicTheme;
        } catch (Exception e) {
            Log.e(TAG, "wrap error:", e);
        }
        return null;
    }
}
