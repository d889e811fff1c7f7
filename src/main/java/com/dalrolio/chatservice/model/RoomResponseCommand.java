package com.dalrolio.chatservice.model;

/** The server's answer to a group command. */
public class RoomResponseCommand {
    public String cmd;
    public RoomInfo roomInfo;

    public static class RoomInfo {
        public String id;
        public String founder;
        public String name;
        public int createScenes;
        public String members;
    }
}
