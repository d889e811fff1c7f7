package com.dalrolio.chatservice.model;

import com.dalrolio.chatservice.chat.knight.model.MemberInfo;

import java.util.HashMap;

/** The chat server's push of a knight-team room's members, both teams keyed by user id. */
public class RoomInfoPush {
    private HashMap<String, MemberInfo> team1Members = new HashMap<>();
    private HashMap<String, MemberInfo> team2Members = new HashMap<>();

    public HashMap<String, MemberInfo> getTeam1Members() {
        return team1Members;
    }

    public HashMap<String, MemberInfo> getTeam2Members() {
        return team2Members;
    }
}
