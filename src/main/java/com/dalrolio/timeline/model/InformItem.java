/*
 * Sent to the forum server to report a topic, naming the reporting uid, the topic and the
 * inherited appId.
 */
package com.dalrolio.timeline.model;

/** A report of a topic by fromUid. */
public class InformItem extends BaseModel {
    private String fromUid;
    private String topicId;

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
