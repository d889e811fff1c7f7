/*
 * Holds the parsed extra payload of a chat message (bubble images, horn flag, title, content,
 * expiry and click settings) and turns it into display text and spans. The constructor parses the
 * extra JSON through parse and copies the result into itself with clone, keeping the message and
 * raw content it was given. Title and content strings and spans are built lazily and kept in the
 * private cache fields. gotoGame is the click path: it may store a clicked flag through
 * toJson(true) and the database, runs the click action, then clears the content span cache so the
 * next getContentSpan call rebuilds it.
 */
package com.dalrolio.chatservice.chatui.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.db.DBManager;

import org.json.JSONObject;

public class MessageExtra extends MessageSpan {
    private static final String TAG = "MessageExtra";
    public static final int FROM_GAME = 1;
    public static final int FROM_SERVER = 2;
    public static final int FROM_WEB = 3;
    protected String mContent;
    protected MsgItem mMessage;
    protected int mSourceType;
    protected int mIsShowHorn;
    protected int mPost;
    protected String mBubbleImage;
    protected TitleInfo mTitleInfo;
    protected ContentInfo mContentInfo;
    protected EndTimeInfo mEndTimeInfo;
    protected int mSelfCanClick;
    protected int mRecordClickState;
    protected String mClickBubbleImage;
    private int mClicked;// 1表示已经点过，0表示没有点
    /**
     * Lazily filled by the getters; only the content span cache is cleared again, by gotoGame
     * after a click.
     */
    private Spannable mTitleSpanCache;
    private Spannable mContentSpanCache;
    private String mTitleCache;
    private String mContentCache;

    public MessageExtra() {
    }

    /**
     * If extra is empty or not valid JSON, parse returns null and every parsed field keeps its
     * default (0 or null), so the object still renders the plain content.
     */
    public MessageExtra(MsgItem message, String content, String extra) {
        mMessage = message;
        mContent = content;
        MessageExtra messageExtra = parse(extra);
        if (messageExtra != null) {
            clone(messageExtra);
        }
    }

    /**
     * Copies only the parsed fields; mMessage, mContent and the four caches keep the values this
     * object already has, so the caches start empty.
     */
    private void clone(MessageExtra message) {
        mSourceType = message.mSourceType;
        mIsShowHorn = message.mIsShowHorn;
        mPost = message.mPost;
        mBubbleImage = message.mBubbleImage;
        mTitleInfo = message.mTitleInfo;
        mContentInfo = message.mContentInfo;
        mEndTimeInfo = message.mEndTimeInfo;
        mSelfCanClick = message.mSelfCanClick;
        mRecordClickState = message.mRecordClickState;
        mClickBubbleImage = message.mClickBubbleImage;
        mClicked = message.mClicked;
    }

    public boolean isShowHorn() {
        return (mIsShowHorn == 1);
    }

    public boolean canSelfClick() {
        return this.mSelfCanClick == 1;
    }

    public boolean recordClickStatus() {
        return this.mRecordClickState == 1;
    }

    /**
     * A click is only reported when the message records click state; with recordClickStatu 0 this
     * stays false even if hasClicked was stored as 1.
     */
    public boolean hasClicked() {
        if (!recordClickStatus()) {
            return false;
        }
        return (this.mClicked == 1);
    }

    public boolean hasBubbleImage() {
        return !TextUtils.isEmpty(mBubbleImage);
    }

    public String getBubbleImage() {
        return mBubbleImage;
    }

    public boolean hasClickBubbleImage() {
        return !TextUtils.isEmpty(mClickBubbleImage);
    }

    public String getClickBubbleImage() {
        return mClickBubbleImage;
    }

    public String getTitle() {
        // An empty cached title counts as unset, so a title that resolves to empty text is looked
        // up again on every call.
        if (TextUtils.isEmpty(mTitleCache)) {
            if (mTitleInfo != null) {
                mTitleCache = mTitleInfo.getTitle();
            } else {
                mTitleCache = "";
            }
        }
        return mTitleCache;
    }

    /**
     * The span is cached on the first call, so later calls return the same span whatever grayColor
     * they pass.
     */
    public Spannable getTitleSpan(boolean grayColor) {
        if (mTitleSpanCache == null) {
            if (mTitleInfo != null) {
                mTitleSpanCache = mTitleInfo.getSpan(getTitle(), grayColor);
            } else {
                mTitleSpanCache = new SpannableString(getTitle());
            }
        }
        return mTitleSpanCache;
    }

    public String getContent() {
        // Without content info the raw message content is used; if that is null, null is returned
        // and the lookup repeats on the next call.
        if (TextUtils.isEmpty(mContentCache)) {
            if (mContentInfo != null) {
                mContentCache = mContentInfo.getContent(mContent);
            } else {
                mContentCache = mContent;
            }
        }
        return mContentCache;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        mContentInfo = contentInfo;
    }

    public void setPost(int post) {
        mPost = post;
    }

    /**
     * The clicked flag is read only when the span is first built; gotoGame clears this cache after
     * a click so the span is rebuilt with the new state.
     */
    public Spannable getContentSpan() {
        if (mContentSpanCache == null) {
            if (mContentInfo != null) {
                mContentSpanCache = mContentInfo.getSpan(mMessage, getContent(), hasClicked());
            } else {
                mContentSpanCache = new SpannableString(getContent());
            }
        }
        return mContentSpanCache;
    }

    public boolean isSupportExpire() {
        return mEndTimeInfo != null;
    }

    /**
     * Returns 0 when the extra has no end time info.
     */
    public int getExpireDuration() {
        if (mEndTimeInfo != null) {
            return mEndTimeInfo.getExpireDuration();
        }
        return 0;
    }

    public Spannable getExpireSpan() {
        return mEndTimeInfo.getSpan();
    }

    public void appendSpan(String source, boolean isClicked, SpannableStringBuilder builder) {
        super.appendSpan(mMessage, source, isClicked, builder);
    }

    @Override
    public JSONObject toJson() {
        return toJson(false);
    }

    /**
     * The clicked flag is written only when saveClickState is true; toJson() passes false, so its
     * output leaves the clicked state out.
     */
    public JSONObject toJson(boolean saveClickState) {
        JSONObject json = new JSONObject();
        try {
            json.put("sourceType", mSourceType);
            json.put("isShowHorn", mIsShowHorn);
            json.put("post", mPost);
            json.put("bubbleImageName", mBubbleImage);
            if (mTitleInfo != null) {
                json.putOpt("titleInfo", mTitleInfo.toJson());
            }
            if (mContentInfo != null) {
                json.putOpt("contentInfo", mContentInfo.toJson());
            }
            if (mEndTimeInfo != null) {
                json.putOpt("endTimeInfo", mEndTimeInfo.toJson());
            }
            json.put("isSelfCanClick", mSelfCanClick);
            json.put("recordClickStatu", mRecordClickState);
            if (saveClickState) {
                json.put("hasClicked", mClicked);
            }
            json.put("clickedBubbleImageName", mClickBubbleImage);
        } catch (Exception e) {
            SDKLog.d(TAG, "toJson err:", e);
        }
        return json;
    }

    /**
     * 点击消息气泡后的处理，如果气泡上有点击信息，进入指定场景，如果消息需要记录点击且点击过，气泡要变成被点击过的样式
     *
     * @param ctx
     * @param item
     */
    public static void gotoGame(Context ctx, MsgItem item) {
        // Own messages respond only when isSelfCanClick is 1 (a missing key parses as -1, which
        // counts as no); other users' messages stop once they are recorded as clicked.
        if (item == null || item.getMessageExtra() == null) {
            return;
        }
        MessageExtra messageExtra = item.getMessageExtra();
        if (item.isSelfMsg()) {
            if (!messageExtra.canSelfClick()) {
                return;
            }
        } else {
            if (messageExtra.hasClicked()) {
                return;
            }
        }
        // Without content info or its click info there is nothing to open, so no click is recorded
        // either.
        if (messageExtra.mContentInfo == null) {
            return;
        }
        if (messageExtra.mContentInfo.mClickInfo == null) {
            return;
        }
        // The flag is set before serializing so toJson(true) carries hasClicked 1; that JSON
        // replaces the item's attachmentId and is written to the channel's chat table. Without a
        // chat channel the flag is set in memory only.
        if (messageExtra.recordClickStatus()) {
            messageExtra.mClicked = 1;
            JSONObject json = messageExtra.toJson(true);
            if (json != null) {
                if (item.chatChannel != null) {
                    item.attachmentId = json.toString();
                    DBManager.getInstance().updateMessage(item, item.chatChannel.getChatTable());
                }
            }
        }
        // Waiting game share messages use the click info's wait action instead of the normal one.
        if (item.isGameShareWaitMessage()) {
            messageExtra.mContentInfo.mClickInfo.gotoGameWait(ctx);
        } else {
            messageExtra.mContentInfo.mClickInfo.gotoGame(ctx);
        }
        // Clearing the content span cache after the click makes the next getContentSpan rebuild
        // it, now with hasClicked true when click state is recorded.
        item.invalidMessageExtra();
        messageExtra.mContentSpanCache = null;
    }

    /**
     * Returns null, after logging, for an empty string or malformed JSON, so callers must handle
     * null.
     */
    public static MessageExtra parse(String mExtra) {
        try {
            if (TextUtils.isEmpty(mExtra)) {
                throw new IllegalArgumentException("Json is null!");
            }
            return parse(new JSONObject(mExtra));
        } catch (Exception e) {
            SDKLog.e(TAG, "parse message extra err:", e);
        }
        return null;
    }

    /**
     * Missing keys fall back to defaults: 0 for most ints, -1 for isSelfCanClick and empty strings
     * for image names. contentInfo is handed to ContentInfo.parse even when absent, while
     * titleInfo and endTimeInfo are parsed only when present.
     */
    public static MessageExtra parse(JSONObject json) {
        try {
            if (json == null) {
                throw new IllegalArgumentException("MessageExtra is null!");
            }
            MessageExtra messageExtra = new MessageExtra();
            messageExtra.mSourceType = json.optInt("sourceType", 0);
            messageExtra.mIsShowHorn = json.optInt("isShowHorn", 0);
            messageExtra.mBubbleImage = json.optString("bubbleImageName");
            messageExtra.mPost = json.optInt("post", 0);
            JSONObject titleObj = json.optJSONObject("titleInfo");
            if (titleObj != null) {
                messageExtra.mTitleInfo = TitleInfo.parse(titleObj);
            }
            messageExtra.mContentInfo = ContentInfo.parse(json.optJSONObject("contentInfo"));
            JSONObject endTimeObj = json.optJSONObject("endTimeInfo");
            if (endTimeObj != null) {
                messageExtra.mEndTimeInfo = EndTimeInfo.parse(endTimeObj);
            }
            messageExtra.mSelfCanClick = json.optInt("isSelfCanClick", -1);
            messageExtra.mRecordClickState = json.optInt("recordClickStatu", 0);
            messageExtra.mClickBubbleImage = json.optString("clickedBubbleImageName");
            messageExtra.mClicked = json.optInt("hasClicked", 0);
            return messageExtra;
        } catch (Exception e) {
            SDKLog.e(TAG, "parse message extra err:", e);
        }
        return null;
    }
}
