/*
 * Describes an avatar frame read from JSON, with unknown fields ignored, and works out its UI
 * state. That state covers whether the frame can be clicked, whether the signed-in user is wearing
 * it, and which localized label its button shows. boxId and lock are not read from JSON, so the
 * caller sets them. A box starts locked until setLock(false) is called.
 */
package com.dalrolio.timeline.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.manager.UserManager;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HeadBox extends BaseModel implements Serializable {

    @JsonIgnore
    private String boxId;

    private String boxName;
    private String imagePath;
    private String buttonTitle;
    private String lockIcon;
    private long onlineTime;
    private String topicId;
    private String clickButtonTips;
    private int showOrder;
    private int getWay;
    @JsonIgnore
    private boolean use;

    @JsonIgnore
    private boolean lock = true;

    /**
     * Clickable when the box links to a topic or has a tip to show; if both are empty, clicking
     * does nothing.
     */
    public boolean canClick(){
        return !TextUtils.isEmpty(topicId) || !TextUtils.isEmpty(clickButtonTips);
    }

    /**
     * boxName is passed to LanguageManager as a key, and the localized string is returned.
     */
    public String getBoxName() {
        return LanguageManager.getLangByKey(boxName);
    }

    public boolean isTimeout() {
        return false;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getBoxId() {
        return boxId;
    }

    /**
     * Worn when the user's head box image path equals this box's imagePath. No user, or an empty
     * path on either side, counts as not worn. The answer is worked out on each call and does not
     * read the use field.
     */
    public boolean isUse() {
        User user = UserManager.getInstance().user;


        if (user == null || TextUtils.isEmpty(user.getHeadBoxImagePath()))
            return false;

        if (TextUtils.isEmpty(imagePath))
            return false;
        return user.getHeadBoxImagePath().equals(imagePath);
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLockIcon() {
        return lockIcon;
    }

    public void setLockIcon(String lockIcon) {
        this.lockIcon = lockIcon;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Chooses the label by state, checked in this order: a locked box shows its localized
     * buttonTitle followed by ">"; otherwise a worn box and an available box each show a fixed
     * language key. A locked box therefore never shows the worn label, even when its image
     * matches.
     */
    public String getButtonText() {
        String str = "";

        if (isLock()) {
            str = LanguageManager.getLangByKey(getButtonTitle()) + ">";
        } else if (isUse()) {
            str = LanguageManager.getLangByKey("9200258");
        } else str = LanguageManager.getLangByKey("169852");

        return str;
    }

    public int getGetWay() {
        return getWay;
    }

    public void setGetWay(int getWay) {
        this.getWay = getWay;
    }

    /**
     * getWay 0 marks a free box; any other value counts as not free.
     */
    public boolean isFree(){
        return getWay==0;
    }

    public String getClickButtonTips() {
        return LanguageManager.getLangByKey(clickButtonTips);
    }

    public void setClickButtonTips(String clickButtonTips) {
        this.clickButtonTips = clickButtonTips;
    }
}
