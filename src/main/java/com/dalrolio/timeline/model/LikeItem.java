package com.dalrolio.timeline.model;

/** A like of a topic (topicId) or of a user (targetUid) by createUid. */
public class LikeItem extends BaseModel {
    private String topicId;
    private String createUid;
    private String targetUid;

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

    public String getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }
}
