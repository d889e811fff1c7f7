/*
 * Tracks which users belong to each of a channel's two teams, and from that roster sets the
 * channel's membership flag and builds the list of message recipients. The roster arrives as JSON,
 * as a KnightRooms model or as a RoomInfoPush, and is copied into a private KnightTeamMember.
 * getTeamMember serialises it back to JSON. Only the KnightRooms and RoomInfoPush setters
 * recompute channel.isMember; the JSON setter leaves the flag as it was.
 */
package com.dalrolio.chatservice.chat.knight;

import android.text.TextUtils;

import com.dalrolio.chatservice.chat.knight.model.KnightRooms;
import com.dalrolio.chatservice.chat.knight.model.MemberInfo;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.RoomInfoPush;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.JsonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KnightTeamChannelHelper {

    private final ChatChannel channel;
    private KnightTeamMember member;

    public KnightTeamChannelHelper(ChatChannel channel) {
        this.channel = channel;
    }

    public void setTeamMember(String member) {
        this.member = JsonUtils.fromJson(member, KnightTeamMember.class);
    }

    public void setTeamMember(KnightRooms member) {
        this.member = new KnightTeamMember(member);
        // The channel counts as joined only when the current user id is a key in either team map.
        channel.isMember = this.member.containsMember(UserManager.getInstance().getCurrentUserId());
    }

    public void setTeamMember(RoomInfoPush member) {
        this.member = new KnightTeamMember(member);
        channel.isMember = this.member.containsMember(UserManager.getInstance().getCurrentUserId());
    }

    public String getTeamMember() {
        return JsonUtils.toJson(member);
    }

    public String[] getTeamReceiveUserArray() {
        String userId = UserManager.getInstance().getCurrentUserId();
        // An empty array comes back until a roster has been set, and whenever no user id is
        // available.
        if (member == null || TextUtils.isEmpty(userId)) {
            return new String[0];
        }
        // Recipients are only the current user's own team, and team 1 is checked first, e.g. a
        // user id present in both maps gets team 1's ids.
        if (member.team1Members.containsKey(userId)) {
            return member.team1Members.keySet().toArray(new String[member.team1Members.size()]);
        } else if (member.team2Members.containsKey(userId)) {
            return member.team2Members.keySet().toArray(new String[member.team2Members.size()]);
        }
        // A current user in neither team also gets no recipients.
        return new String[0];
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a source map holding either makes the
     * copying constructors throw.
     */
    private static class KnightTeamMember {
        private final Map<String, MemberInfo> team1Members = new ConcurrentHashMap<>();
        private final Map<String, MemberInfo> team2Members = new ConcurrentHashMap<>();

        public KnightTeamMember() {
        }

        public KnightTeamMember(KnightRooms member) {
            team1Members.putAll(member.getTeam1Members());
            team2Members.putAll(member.getTeam2Members());
        }

        public KnightTeamMember(RoomInfoPush member) {
            team1Members.putAll(member.getTeam1Members());
            team2Members.putAll(member.getTeam2Members());
        }

        public boolean containsMember(String userId) {
            if (TextUtils.isEmpty(userId)) {
                return false;
            }
            return team1Members.containsKey(userId) || team2Members.containsKey(userId);
        }
    }
}
