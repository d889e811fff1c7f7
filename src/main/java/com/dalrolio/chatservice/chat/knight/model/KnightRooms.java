/*
 * Serializable model of a room that holds its channel id and type, its creator's user id and the
 * members of its two teams. KnightTeamChannelHelper copies the two team maps and looks members up
 * by user id.
 */
package com.dalrolio.chatservice.chat.knight.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 虚拟房间
 */
public class KnightRooms implements Serializable {

    private String channelId;
    private int channelType;
    private String creatorUserId;
    /**
     * Must be set before the room is passed to KnightTeamChannelHelper, because its copy with
     * putAll throws on a null map.
     */
    private HashMap<String, MemberInfo> team1Members;
    private HashMap<String, MemberInfo> team2Members;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(String creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public HashMap<String, MemberInfo> getTeam1Members() {
        return team1Members;
    }

    public void setTeam1Members(HashMap<String, MemberInfo> team1Members) {
        this.team1Members = team1Members;
    }

    public HashMap<String, MemberInfo> getTeam2Members() {
        return team2Members;
    }

    public void setTeam2Members(HashMap<String, MemberInfo> team2Members) {
        this.team2Members = team2Members;
    }

}
