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
}
