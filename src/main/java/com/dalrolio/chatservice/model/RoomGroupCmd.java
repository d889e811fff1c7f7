/*
 * Ties each group-room action to its websocket command string, with a lookup from the string back
 * to the action.
 */
package com.dalrolio.chatservice.model;

/** The chat server's group-room commands, by their websocket command names. */
public enum RoomGroupCmd {
    ROOMGROUP_CREATE("room.group.create"),
    ROOMGROUP_INVITE("room.group.invite"),
    ROOMGROUP_MODIFYNAME("room.group.modifyName"),
    ROOMGROUP_KICK("room.group.kick"),
    ROOMGROUP_QUIT("room.group.quit");

    public final String cmd;

    RoomGroupCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Linear, case-sensitive exact match; an unknown or null command gives null instead of an
     * exception, so callers must check.
     */
    public static RoomGroupCmd of(String cmd) {
        for (RoomGroupCmd value : values()) {
            if (value.cmd.equals(cmd)) {
                return value;
            }
        }
        return null;
    }
}
