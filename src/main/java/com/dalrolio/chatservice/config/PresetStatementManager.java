/*
 * Keeps a static list of preset chat room statements built from the presetText.knightTeam array of
 * language keys in the global config. Each key is resolved through LanguageManager; keys that are
 * empty or resolve to empty text are dropped.
 */
package com.dalrolio.chatservice.config;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.PresetStatement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：聊天房间 预设语句
 */
public class PresetStatementManager {

    private static final String TAG = "PresetStatementManager";

    private static List<PresetStatement> sPresetStatement = new ArrayList<>();

    public static void setPresetStatement(JSONObject jsonObject) {
        try {
            if (jsonObject.has("presetText")) {
                JSONObject text = jsonObject.optJSONObject("presetText");
                if (text != null && text.has("knightTeam")) {
                    JSONArray array = text.optJSONArray("knightTeam");
                    if (array != null) {
                        List<String> keys = new ArrayList<>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            String key = array.optString(i, "");
                            keys.add(key);
                        }
                        // Reached only when the array exists, so a config without presetText or
                        // knightTeam leaves the previous list unchanged.
                        setPresetStatement(keys);
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "setPresetStatement err:", e);
        }
    }


    public static void setPresetStatement(List<String> keys) {
        List<PresetStatement> temp = new ArrayList<>(keys.size());
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                String value = LanguageManager.getLangByKey(key);
                if (!TextUtils.isEmpty(value)) {
                    PresetStatement statement = new PresetStatement(key, value);
                    temp.add(statement);
                }
            }
        }
        // The new list is built in temp first, so a lookup that throws leaves the old statements
        // in place; callers of getPresetStatement hold this same list object, which is refilled
        // here.
        sPresetStatement.clear();
        sPresetStatement.addAll(temp);
    }

    public static List<PresetStatement> getPresetStatement() {
        return sPresetStatement;
    }
}
