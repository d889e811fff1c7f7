/*
 * Sent to the forum server to record one follow: the follower's uid, the followed user's uid, and
 * the inherited appId.
 */
package com.dalrolio.timeline.model;

/** fromUid following targetUid. */
public class FansItem extends BaseModel {
    private String fromUid;
    private String targetUid;

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }
}
