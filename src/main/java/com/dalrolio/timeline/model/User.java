/*
 * Plain profile record for one user: identity and game account ids, counters, picture versions and
 * paths, sign-in streak data and free-text fields. Nearly every member is a direct accessor. The
 * only computed value is getAgeStr, which derives a whole-year age from birthday, treated as epoch
 * milliseconds, and the current time.
 */
package com.dalrolio.timeline.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class User extends BaseModel implements Serializable {

    /**
     * Values expected in gender; they are the values getGender reports back.
     */
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_MALE = 2;


    private String uid;
    private String nickName;
    private int gender;
    private long fansCount;
    private long followCount;
    private long giftCount;
    private long birthday;
    private String serverId;
    private long backgroundPicVer;
    private String backgroundPicUrl;
    private String headBoxImagePath;
    private long headPicVer;
    private String nation;
    private String region;
    private long registerTime;
    private long lastUpdateTime;
    private long visitCount;
    private String gameUid;
    private String gameServerId;
    private String accountId;
    private int beVisitCount;
    private long score;
    /**
     * Exposed through getHobby and setHobby rather than accessors named after the field.
     */
    private String like;
    private String motto;
    private int beLikeCount;
    private int unreadBeCommentCount;
    private int unreadChatMsgCount;
    private long lastSignTime;
    private long continuousSign;
    private long topicCount;
    private String coupleUid;
    private String lifestatus;
    private int birthdayStr;

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public void setBackgroundPicUrl(String backgroundPicUrl) {
        this.backgroundPicUrl = backgroundPicUrl;
    }

    public int getBeLikeCount() {
        return beLikeCount;
    }

    public void setBeLikeCount(int beLikeCount) {
        this.beLikeCount = beLikeCount;
    }

    public int getUnreadBeCommentCount() {
        return unreadBeCommentCount;
    }

    public void setUnreadBeCommentCount(int unreadBeCommentCount) {
        this.unreadBeCommentCount = unreadBeCommentCount;
    }

    public long getLastSignTime() {
        return lastSignTime;
    }

    public void setLastSignTime(long lastSignTime) {
        this.lastSignTime = lastSignTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getBeVisitCount() {
        return beVisitCount;
    }

    public void setBeVisitCount(int beVisitCount) {
        this.beVisitCount = beVisitCount;
    }

    public long getBackgroundPicVer() {
        return backgroundPicVer;
    }

    public void setBackgroundPicVer(long backgroundPicVer) {
        this.backgroundPicVer = backgroundPicVer;
    }

    /**
     * Reads the like field; there is no separate hobby field.
     */
    public String getHobby() {
        return like;
    }

    public void setHobby(String hobby) {
        this.like = hobby;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getHeadPicVer() {
        return headPicVer;
    }

    public void setHeadPicVer(long headPicVer) {
        this.headPicVer = headPicVer;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns the int gender widened to long, so comparisons against GENDER_FEMALE or GENDER_MALE
     * still match.
     */
    public long getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getCoupleUid() {
        return coupleUid;
    }

    public void setCoupleUid(String coupleUid) {
        this.coupleUid = coupleUid;
    }

    public long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public long getFansCount() {
        return fansCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public long getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(long giftCount) {
        this.giftCount = giftCount;
    }

    public long getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(long visitCount) {
        this.visitCount = visitCount;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public long getContinuousSign() {
        return continuousSign;
    }

    public void setContinuousSign(long continuousSign) {
        this.continuousSign = continuousSign;
    }

    public long getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(long topicCount) {
        this.topicCount = topicCount;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getHeadBoxImagePath() {
        return headBoxImagePath;
    }

    /**
     * Only setter for headBoxImagePath; it is named settHeadBoxImagePath rather than following the
     * other setters' pattern.
     */
    public void settHeadBoxImagePath(String headBoxImagePath) {
        this.headBoxImagePath = headBoxImagePath;
    }

    /**
     * 获取年龄字符串
     */
    public String getAgeStr() {
        Calendar cal = Calendar.getInstance();

        if (cal.before(new Date(birthday))) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        // The current year, month and day must be read before setTimeInMillis below reuses the
        // same Calendar for the birthday.
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        // birthday is taken as epoch milliseconds, and both dates are split into fields in the
        // Calendar's default time zone.
        cal.setTimeInMillis(birthday);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Starts from the raw year difference and subtracts one if this year's birthday has not
        // yet come.
        int age = yearNow - yearBirth;

        // Subtracts one when the birth month is later in the year, or when it is the same month
        // and the birth day is later. For example, a 24-year difference with birth on the 15th and
        // today the 10th of the same month gives 23. Someone born on 29 February is one year
        // younger on 28 February of a common year, because 28 is less than 29, and reaches the
        // full difference on 1 March.
        if (monthNow <= monthBirth) {

            if (monthNow == monthBirth) {

                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        // Converts the int age to its decimal string form.
        return age + "";
    }

    public String getLifestatus() {
        return lifestatus;
    }

    public void setLifestatus(String lifestatus) {
        this.lifestatus = lifestatus;
    }

    public int getUnreadChatMsgCount() {
        return unreadChatMsgCount;
    }

    public void setUnreadChatMsgCount(int unreadChatMsgCount) {
        this.unreadChatMsgCount = unreadChatMsgCount;
    }
}
