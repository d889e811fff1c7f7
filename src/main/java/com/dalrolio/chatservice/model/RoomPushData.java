package com.dalrolio.chatservice.model;

/** A group event the server pushes: 101 created, 102 invited, 103 kicked, 104 quit, 105 renamed. */
public class RoomPushData {
    public String roomId;
    public int type;
    public String msg;
}
