/*
 * Holds one player's profile as public fields whose strings default to empty text, so reads need
 * no null check. UserManager.parse fills them by matching each public field's name to a JSON key,
 * so renaming a field changes which key it reads, and each field must stay an int, a boolean or a
 * String.
 */
package com.dalrolio.chatservice.model;

/** A player as the chat knows it: the game tells the current one, the server the others. */
public class UserInfo {
    public String uid = "";
    public String userName = "";
    public String lang = "";
    public String allianceId = "";
    public int allianceRank;
    public int cityLevel;
    public int crossFightSrcServerId;
    public String flagCountry = "";
    public int lordLevel;
    public int mGmod;
    public String officer = "";
    public int serverId;
    public int svipLevel;
    public int vipLevel;
    public int worldId;
    public int vipEndTime;
    public int knightLevel;
    public int knightSubLevel;
    public String headPic = "";
    public int headPicVer;
    public String asn = "";
    public boolean isPVE;
    /** 1 when the account was deleted. */
    public int accountStatus;
    public int npc;

    public UserInfo() {
    }

    /**
     * Every field but the uid keeps its default.
     */
    public UserInfo(String uid) {
        this.uid = uid;
    }

    public UserInfo(String uid, String userName, String headPic, int headPicVer) {
        this.uid = uid;
        this.userName = userName;
        this.headPic = headPic;
        this.headPicVer = headPicVer;
    }

    public boolean isSVIP() {
        // Any positive level counts; 0 and negative levels do not.
        return svipLevel > 0;
    }

    public boolean isVIP() {
        return vipLevel > 0;
    }

    public int getSVipLevel() {
        return svipLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isNpc() {
        // Only exactly 1 makes isNpc true; 0 and any other value give false.
        return npc == 1;
    }

    public boolean isAccountDestroy() {
        return accountStatus == 1;
    }
}
