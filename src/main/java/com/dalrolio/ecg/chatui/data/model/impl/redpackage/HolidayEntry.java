/*
 * A tree of public fields that fastjson fills from JSON by key name, with the send fields at the
 * top level and a list of Info entries.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** A holiday or GM-item red package as the game reports it (JSON). */
public class HolidayEntry {
    public static class Info {
        public String uid;
        public String name;
        public String headPic;
        public int headPicVer;
        public long time;
        public int value;
    }

    public static class Ext {
        public String redId;
    }

    public Ext ext;
    /**
     * Null when the JSON has no infos key, so loops over it need a check first.
     */
    public List<Info> infos;
    public int max;
    public int total;
    public String itemId;
    public int itemMax;
    public int itemCount;
    public int count;
    public String sendUid;
    public String sendName;
    public String sendHeadPic;
    public int sendHeadPicVer;
    public int addingTime;

    /**
     * Missing numeric keys read as 0, so a zero count may mean either absent or really zero.
     */
    public static HolidayEntry parse(String data) {
        return JSON.parseObject(data, HolidayEntry.class);
    }
}
