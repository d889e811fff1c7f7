/*
 * Plain record of one like: the liked topic's id, the like's own id, the creator's uid and a
 * creation time, with no behavior beyond accessors.
 */
package com.dalrolio.timeline.model;

import java.io.Serializable;

public class TopiclikeItem extends BaseModel implements Serializable {
    private String topicId;
    private long createTime;
    private String createUid;
    private String likeId;
    /**
     * Leaves every field unset, for code that fills the item through setters.
     */
    public   TopiclikeItem() {
    }

    /**
     * Sets only likeId and createTime; topicId and createUid stay null until their setters run.
     */
    public TopiclikeItem(String likeId,  long createTime) {
        this.likeId = likeId;
        this.createTime = createTime;
    }

    public String getTopicid() {
        return topicId;
    }

    public void setTopicid(String topicid) {
        this.topicId = topicid;
    }

    public String getLikeId() {
        return likeId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateUid() {
        return createUid;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }
}
