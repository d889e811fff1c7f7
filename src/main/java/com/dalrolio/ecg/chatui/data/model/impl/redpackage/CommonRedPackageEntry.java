/*
 * Plain data holders that fastjson fills from a JSON string by matching keys to public field
 * names. Parse is the only entry point and adds no checks of its own.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** A common red package as the game reports it (JSON): its envelope and who got how much. */
public class CommonRedPackageEntry {
    public static class Info {
        public String uid;
        public String name;
        public String headPic;
        public int headPicVer;
    }

    public static class ReceiverInfo {
        public Info receiverInfo;
        /**
         * A key missing from the JSON leaves its int at 0 and its object or list at null, so
         * readers must allow for both.
         */
        public int gotCount;
        public int receiveTime;
    }

    public static class EnvelopeInfo {
        public String itemId;
        public int totalCount;
        public int gotCount;
        public int maxSize;
        public int curSize;
        public Info senderInfo;
        public int sendTime;
        public int itemType;
    }

    public List<ReceiverInfo> receiveInfos;
    public EnvelopeInfo envelopeInfo;

    /**
     * Malformed JSON makes fastjson throw instead of returning a partly filled object.
     */
    public static CommonRedPackageEntry parse(String data) {
        return JSON.parseObject(data, CommonRedPackageEntry.class);
    }
}
