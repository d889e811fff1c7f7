package com.dalrolio.chatservice.chatui.mamager.model;

import org.json.JSONObject;

/** The player's alliance as the game tells it (JSON). Times are in seconds. */
public class AllianceInfo {
    public String allianceId = "";
    public int memberCount;
    public int rank;
    public double createTime;
    public double joinTime;

    /** Null when the text is not an alliance. */
    public static AllianceInfo parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            AllianceInfo info = new AllianceInfo();
            info.allianceId = obj.optString("allianceId");
            info.memberCount = obj.optInt("memberCount");
            info.rank = obj.optInt("rank");
            info.createTime = obj.optDouble("createTime", 0);
            info.joinTime = obj.optDouble("joinTime", 0);
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
