package com.dalrolio.chatservice.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The emoji groups the player subscribes to, in order, from the config's emoji section. */
public class EmojSubscribeManager {
    private volatile List<String> sortList = new ArrayList<>();

    private static class Instance {
        static final EmojSubscribeManager instance = new EmojSubscribeManager();
    }

    public static EmojSubscribeManager getInstance() {
        return Instance.instance;
    }

    public void getEmojSubDataByConfig(String config) {
        try {
            JSONArray groups = new JSONObject(config).optJSONArray("sortList");
            List<String> list = new ArrayList<>();
            for (int i = 0; groups != null && i < groups.length(); i++) {
                list.add(groups.getString(i));
            }
            sortList = list;
        } catch (Exception e) {
            sortList = new ArrayList<>();
        }
    }

    public List<String> getEmojSortList() {
        return sortList;
    }

    /** The subscribed emoji of a group and name, its pictures on the CDN. */
    public com.dalrolio.chatservice.view.emoj.EmojIcon getEmojIcon(String groupId, String name) {
        return new com.dalrolio.chatservice.view.emoj.EmojIcon(groupId, name);
    }
}
