package com.dalrolio.chatservice.model;

/** What a group command changed: the room and the members (comma-separated uids) it names. */
public class RoomInfoCommand {
    public String roomId;
    public String members;
    public String name;
}
