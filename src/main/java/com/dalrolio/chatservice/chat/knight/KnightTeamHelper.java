/*
 * Builds team room ids by putting a fixed leading prefix on a channel id, and recovers the channel
 * id by stripping that prefix.
 */
package com.dalrolio.chatservice.chat.knight;

import android.text.TextUtils;

public class KnightTeamHelper {

    private static final String KNIGHT_TEAM_SUFFIX = "14_";

    public static boolean isKnightTeam(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return uid.startsWith(KNIGHT_TEAM_SUFFIX);
    }

    public static String getKnightTeamRoomId(String channelId) {
        return KNIGHT_TEAM_SUFFIX + channelId;
    }

    public static String getKnightTeamChannelId(String teamId) {
        // Strips the three-character prefix only when it is present, e.g. "14_abc" gives "abc";
        // null, empty and unprefixed ids come back unchanged.
        return (!TextUtils.isEmpty(teamId) && teamId.startsWith(KNIGHT_TEAM_SUFFIX)) ? teamId.substring(3) : teamId;
    }
}
