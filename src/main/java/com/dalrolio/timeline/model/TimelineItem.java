/*
 * Holds one timeline post as read from a Firebase Realtime Database snapshot: counters, the
 * author's uid, the theme id, media, text and special-text entries. wrap turns a snapshot into an
 * item and takes the id from the snapshot key rather than from the body. The styled text is built
 * lazily through SpanHelper and cached on the item. The setters for text, the dialog flag and the
 * special-text list drop that cache, so the next getTextSpan rebuilds it. When the dialog flag is
 * set, the stored text is treated as a key and looked up through LanguageManager.
 */
package com.dalrolio.timeline.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.utils.GsonUtil;
import com.dalrolio.timeline.utils.SpanHelper;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.firebase.database.DataSnapshot;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Jackson skips unknown properties when it maps this class, and it neither reads nor writes the
 * JsonIgnore fields below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimelineItem extends BaseModel implements Serializable {

    private static final String TAG = "TimelineItem";

    private long commentCount;//评论总数
    private long shareCount;//分享总数
    private long likeCount;//点赞总数
    private long readCount;//阅读总数
    private long complainCount;//被举报总数
    private String createUid; //发布者uid
    private long commentCountToday;//今日评论数
    private long createTime;
    private long orderValue;
    private long lastUpdateTime;
    private String themeId;
    /**
     * Stored as an int: any nonzero value counts as true in isDialog, and it switches getText to
     * language-key lookup.
     */
    private int isDialog;

    private ArrayList<PhotoInfo> mediaInfo;
    private String text;
    /**
     * Not part of the mapped body; wrap fills it from the snapshot key.
     */
    @JsonIgnore
    private String id;
    private ArrayList<SpecialText> specialText;

    /**
     * Kept out of Jackson mapping; set only through setCreateUser, separately from createUid.
     */
    @JsonIgnore
    private User createUser;
    @JsonIgnore
    private TopicTheme theme;

    private int topicType;
    /**
     * Transient and JsonIgnore, so neither Java serialization nor Jackson carries it. After
     * deserialization it starts as null and is rebuilt on the first getTextSpan.
     */
    @JsonIgnore
    private transient SpannableStringBuilder textCache;

    public static final int TYPE_TXT = 1;
    public static final int TYPE_IMG = 2;

    public long getCommentCountToday() {
        return commentCountToday;
    }

    public void setCommentCountToday(long commentCountToday) {
        this.commentCountToday = commentCountToday;
    }

    public String getCreateUid() {
        return createUid;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    /**
     * Returns the same builder instance on each call until one of the clearing setters runs, so a
     * caller that edits it changes the cached copy.
     */
    public SpannableStringBuilder getTextSpan() {
        return getTextCache();
    }

    /**
     * For a dialog item, text holds a key and the localized string comes from LanguageManager.
     * Otherwise the raw text is returned.
     */
    public String getText() {
        if (isDialog())
            return LanguageManager.getLangByKey(text);
        else
            return text;
    }

    /**
     * The cache is dropped before the new text is stored, so the next getTextSpan builds from the
     * new value.
     */
    public void setText(String text) {
        clearTextCache();
        this.text = text;
    }

    /**
     * Builds the span on first use by handing the whole item to SpanHelper.getTextSpan. The result
     * is reused until clearTextCache sets the field back to null.
     */
    private SpannableStringBuilder getTextCache() {
        if (textCache == null)
            textCache = SpanHelper.getTextSpan(this);
        return textCache;
    }

    private void clearTextCache() {
        textCache = null;
    }

    public ArrayList<PhotoInfo> getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(ArrayList<PhotoInfo> mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getReadCount() {
        return readCount;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }

    public long getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(long orderValue) {
        this.orderValue = orderValue;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getComplainCount() {
        return complainCount;
    }

    public void setComplainCount(long complainCount) {
        this.complainCount = complainCount;
    }

    public boolean isDialog() {
        return isDialog != 0;
    }

    /**
     * Flipping the flag changes what getText returns, so the cached span is dropped.
     */
    public void setIsDialog(int isDialog) {
        clearTextCache();
        this.isDialog = isDialog;
    }

    public ArrayList<SpecialText> getSpecialText() {
        return specialText;
    }

    /**
     * Special-text entries feed the span that SpanHelper builds from this item, so the cached span
     * is dropped.
     */
    public void setSpecialText(ArrayList<SpecialText> specialText) {
        clearTextCache();
        this.specialText = specialText;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getCreateUser() {
        return createUser;
    }

    public void setCreateUser(User createUser) {
        this.createUser = createUser;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public TopicTheme getTheme() {
        return theme;
    }

    public void setTheme(TopicTheme theme) {
        this.theme = theme;
    }

    /**
     * Returns null for a null or missing snapshot, an empty key, a null value, or any exception,
     * which is logged. Otherwise it returns the mapped item with id set to the snapshot key.
     */
    public static TimelineItem wrap(DataSnapshot dataSnapshot) {
        try {
            if (dataSnapshot == null || !dataSnapshot.exists())
                return null;
            if (TextUtils.isEmpty(dataSnapshot.getKey()) || dataSnapshot.getValue() == null)
                return null;
            // If fromJson returns null, setId throws, and the catch turns that into a null return.
            TimelineItem timelineItem = GsonUtil.fromJson(dataSnapshot, TimelineItem.class);
            timelineItem.setId(dataSnapshot.getKey());
            return timelineItem;
        } catch (Exception e) {
            Log.e(TAG, "wrap error:", e);
        }
        return null;
    }
}
