package com.dalrolio.timeline.model;

/** Where the comment being written goes: the topic, and the comment it answers if any. */
public class CommentConfig {
    public enum Type {
        PUBLIC, REPLY
    }

    public String topicId;
    public int circlePosition;
    public Type commentType;
    public String parentCommentId;
    public String replyCommentId;
    public String replyUser;
    public String replyUserNickname;
}
