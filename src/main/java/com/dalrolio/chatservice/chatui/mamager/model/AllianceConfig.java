package com.dalrolio.chatservice.chatui.mamager.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Which alliances may send red envelopes (config section redEnvelope): listed ids, or enough
 * members, a high enough rank, an alliance old enough and a member long enough. -1 asks nothing.
 */
public class AllianceConfig {
    private final Set<String> allianceIds;
    private final int memberCount;
    private final int rank;
    private final double createTime;
    private final double joinTime;

    public AllianceConfig() {
        this(new HashSet<String>(), -1, -1, -1, -1);
    }

    public AllianceConfig(Set<String> allianceIds, int memberCount, int rank, double createTime, double joinTime) {
        this.allianceIds = allianceIds;
        this.memberCount = memberCount;
        this.rank = rank;
        this.createTime = createTime;
        this.joinTime = joinTime;
    }

    public boolean isEnable(AllianceInfo info) {
        if (info == null) {
            return false;
        }
        if (allianceIds.contains(info.allianceId)) {
            return true;
        }
        long now = System.currentTimeMillis() / 1000;
        return (memberCount < 0 || info.memberCount >= memberCount)
                && (rank < 0 || info.rank >= rank)
                && (createTime < 0 || now - info.createTime >= createTime)
                && (joinTime < 0 || now - info.joinTime >= joinTime);
    }
}
