/*
 * Carries a single comment, as sent to the forum server through BaseModel and as shown in a
 * topic's comment list. Authorship, reply targets, text, times and counters are plain fields.
 * Replies found under a comment can be hung on it through childList, so one top-level comment can
 * hold its whole thread.
 */
package com.dalrolio.timeline.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A comment of a topic, or a reply to one (parentCommentId), maybe to another reply. */
public class CommentItem extends BaseModel implements Serializable {
    private String id;
    private String topicId;
    private String createUid;
    private String createUsername;
    /**
     * Set for a reply; replyToCommentId can name a different comment when the answer is to another
     * reply under the same parent.
     */
    private String parentCommentId;
    private String replyToCommentId;
    /**
     * The replied-to user's uid and display name travel with the comment, so the list can show
     * whom it answers without a lookup.
     */
    private String replyToUserId;
    private String replyToUsername;
    private String commentContent;
    private long createTime;
    /**
     * lastUpdateTime and commentCount have getters only; nothing in this class changes them.
     */
    private long lastUpdateTime;
    private int commentCount;
    /**
     * The vote counts have setters, unlike commentCount, so the local copy can be changed when the
     * user votes.
     */
    private int upvoteCount;
    private int downvoteCount;
    /**
     * Transient, so default Java serialization leaves the replies out: a CommentItem passed as a
     * Serializable extra arrives with a null childList.
     */
    private transient ArrayList<CommentItem> childList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getCreateUid() {
        return createUid;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public String getReplyToCommentId() {
        return replyToCommentId;
    }

    public void setReplyToCommentId(String replyToCommentId) {
        this.replyToCommentId = replyToCommentId;
    }

    public String getReplyToUserId() {
        return replyToUserId;
    }

    public void setReplyToUserId(String replyToUserId) {
        this.replyToUserId = replyToUserId;
    }

    public String getReplyToUsername() {
        return replyToUsername;
    }

    public void setReplyToUsername(String replyToUsername) {
        this.replyToUsername = replyToUsername;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getUpvoteCount() {
        return upvoteCount;
    }

    public void setUpvoteCount(int upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public int getDownvoteCount() {
        return downvoteCount;
    }

    public void setDownvoteCount(int downvoteCount) {
        this.downvoteCount = downvoteCount;
    }

    public ArrayList<CommentItem> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<CommentItem> childList) {
        this.childList = childList;
    }
}
