/*
 * Reads rally message attachments, which are JSON, to find the team id, decide whether the rally
 * has expired and parse build-up extra data. Feature switches gate the behaviour: isSupport gates
 * expiry checks, and isSupportOp also requires a rally message. BuildUpExtra.parse turns an extra
 * string into a value object and always returns a non-null result.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RallyMessageHelper {
    private static final String TAG = "RallyMessageHelper";

    public static boolean isSupport() {
        return SwitchManager.isEnable("ecg_gray_expired_convocation_message");
    }

    public static boolean isSupportOp(MsgItem item) {
        return isRallyMessage(item)
                && SwitchManager.isEnable("ecg_opt_build_up_message_show");
    }

    public static boolean isRallyMessage(MsgItem item) {
        return item != null && (item.isRallyMessage() || item.isNewRallyMsg());
    }

    /**
     * Returns the attachment's teamUuid, or an empty string when that key is absent. An attachment
     * that is not valid JSON is returned unchanged. A null message or empty attachment gives null.
     */
    public static String getTeamUuid(MsgItem item) {
        try {
            if (item != null && !TextUtils.isEmpty(item.attachmentId)) {
                JSONObject json = new JSONObject(item.attachmentId);
                return json.optString("teamUuid");
            }
        } catch (JSONException e) {
            return item.attachmentId;
        } catch (Exception e) {
            SDKLog.e(TAG, "getTeamUuid err:", e);
        }

        return null;
    }

    /**
     * Reports expired only when the switch is on, the message is a rally message, and its JSON
     * endTime is earlier than TimeManager's current time. For example, endTime 100 with current
     * time 101 is expired, while equal times are not. A missing endTime or unparsable JSON gives
     * false.
     */
    public static boolean isExpire(MsgItem item) {
        boolean ret = false;
        try {
            if (isSupport() && isRallyMessage(item)) {
                if (item != null && !TextUtils.isEmpty(item.attachmentId)) {
                    JSONObject json = new JSONObject(item.attachmentId);
                    if (!json.has("endTime")) {
                        return false;
                    }

                    long endTime = json.getLong("endTime");
                    long currentTime = TimeManager.getInstance().getCurrentTime();
                    SDKLog.d(TAG, "isExpire expireTime:" + endTime + ", currentTime:" + currentTime);
                    if (endTime < currentTime) {
                        ret = true;
                    }
                }
            }
        } catch (JSONException e) {

        } catch (Exception e) {
            SDKLog.e(TAG, "isExpire err:", e);
        }

        return ret;
    }

    public static RallyMessageHelper.BuildUpExtra parseExtra(String extra) {
        return RallyMessageHelper.BuildUpExtra.parse(extra);
    }

    public static class BuildUpExtra {
        private String dialog;
        private List<String> nameList;
        private int endTime;
        private int post;
        private String teamUuid;

        public BuildUpExtra() {
            nameList = new ArrayList<String>();
        }

        public String getDialog() {
            return dialog;
        }

        public int getEndTime() {
            return endTime;
        }

        public List<String> getNameList() {
            return nameList;
        }

        public int getPost() {
            return post;
        }

        public String getTeamUuid() {
            return teamUuid;
        }

        /**
         * Always returns an object. Empty input throws inside the try and is caught, so the result
         * keeps its defaults: an empty name list, null strings and zero numbers. A failure partway
         * through keeps the fields already set.
         */
        public static BuildUpExtra parse(String str) {
            BuildUpExtra extra = new BuildUpExtra();
            try {
                if (TextUtils.isEmpty(str)) {
                    throw new IllegalArgumentException("Json is null!");
                }

                JSONObject json = new JSONObject(str);
                extra.dialog = json.optString("dialog");

                // Empty strings in msgarr are skipped, so nameList can be shorter than the array.
                JSONArray ids = json.optJSONArray("msgarr");
                if (ids != null) {
                    for (int i = 0; i < ids.length(); i++) {
                        String id = ids.optString(i);
                        if (!TextUtils.isEmpty(id)) {
                            extra.nameList.add(id);
                        }
                    }
                }

                // optInt and optString give 0 and an empty string when the key is missing.
                extra.endTime = json.optInt("endTime");
                extra.post = json.optInt("post");
                extra.teamUuid = json.optString("teamUuid");
            } catch (Exception e) {
                SDKLog.e(TAG, "parse err:", e);
            }

            return extra;
        }
    }
}
