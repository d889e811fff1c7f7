/*
 * Carries one private message to the forum server: the sender and receiver uids, a type code, the
 * text, the sender's local send time and a version.
 */
package com.dalrolio.timeline.model;

import com.dalrolio.timeline.manager.UserManager;

/** A private message between two users. */
public class MsgInfo extends BaseModel {
    private String senderUid;
    private String receiverUid;
    private int type;
    private String text;
    /**
     * The sender device's clock, not a server time.
     */
    private long sendLocalTime;
    private int version;

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public void setReceiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getSendLocalTime() {
        return sendLocalTime;
    }

    public void setSendLocalTime(long sendLocalTime) {
        this.sendLocalTime = sendLocalTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** Whether the current user sent it. */
    public boolean isSend() {
        // The current user is read at each call, so the answer follows whoever is logged in now.
        User me = UserManager.getInstance().user;
        // With no current user, no uid, or a null senderUid this gives false rather than throwing;
        // only an exact uid match counts as sent.
        return me != null && me.getUid() != null && me.getUid().equals(senderUid);
    }
}
