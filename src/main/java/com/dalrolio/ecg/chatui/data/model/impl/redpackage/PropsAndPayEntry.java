/*
 * Fastjson builds this from a JSON string by key name. It holds a status, a list of Record
 * entries, one Info and an Ext, each filled only as far as the JSON supplies keys.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** A props, paid or GM-gold red package as the game reports it (JSON). */
public class PropsAndPayEntry {
    public static class Record {
        public String uid;
        public String name;
        public String headPic;
        public int headPicVer;
        public long time;
        public int value;
    }

    public static class Info {
        public String id;
        public int count;
        public int receiveCount;
        public int goldCount;
        public String uid;
        public String name;
        public String headPic;
        public int headPicVer;
        public long time;
    }

    public static class Ext {
        public String serverId;
    }

    /**
     * Any key missing from the JSON leaves its field at the Java default: 0 for status and counts,
     * null for records, info and ext.
     */
    public int status;
    public List<Record> records;
    public Info info;
    public Ext ext;

    /**
     * Malformed JSON makes fastjson throw rather than return a partial object.
     */
    public static PropsAndPayEntry parse(String data) {
        return JSON.parseObject(data, PropsAndPayEntry.class);
    }
}
