/*
 * Turns database snapshots into timeline items and topic collect records, and builds a topic-id
 * map from the collects. sortTopicCollects uses that map to order items. canClick checks a special
 * text's minimum app version through compareVersions, leadingNumber and compareLong. Each wrap
 * method catches every exception, logs it and returns an empty list, so callers never get null.
 */
package com.dalrolio.timeline.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.timeline.model.SpecialText;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.TopicCollect;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TopicUtils {
    private static final String TAG = "TopicUtils";

    /**
     * Unlike wrap, this adds whatever TopicCollect.wrap returns, null included. wrapCollectMap
     * later skips null entries.
     */
    public static List<TopicCollect> wrapTopicCollects(DataSnapshot dataSnapshot) {
        try {
            if (dataSnapshot == null || !dataSnapshot.exists()) {
                throw new IllegalArgumentException("DataSnapshot is null or not exist!!!");
            }
            LogUtil.printVariablesWithFuctionName(Log.DEBUG, TAG, "dataSnapshot count:",
                    (int)dataSnapshot.getChildrenCount());
            List<TopicCollect> collects = new ArrayList<>();
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                TopicCollect collect = TopicCollect.wrap(ds);
                collects.add(collect);
            }
            return collects;
        } catch (Exception e) {
            Log.e(TAG, "wrap error:", e);
        }
        return new ArrayList<>();
    }

    /**
     * Keeps the snapshot's child order and does no sorting. Null items are skipped.
     */
    public static List<TimelineItem> wrap(DataSnapshot dataSnapshot) {
        try {
            if (dataSnapshot == null || !dataSnapshot.exists()) {
                throw new IllegalArgumentException("DataSnapshot is null or not exist!!!");
            }
            LogUtil.printVariablesWithFuctionName(Log.DEBUG, TAG, "dataSnapshot count:",
                    (int)dataSnapshot.getChildrenCount());
            List<TimelineItem> timelineItems = new ArrayList<>();
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                TimelineItem item = TimelineItem.wrap(ds);
                if (item == null) {
                    continue;
                }
                timelineItems.add(item);
            }
            return timelineItems;
        } catch (Exception e) {
            Log.e(TAG, "wrap error:", e);
        }
        return new ArrayList<>();
    }

    /**
     * Clickable only when the required version string is non-empty and not greater than the app's
     * version name. The comparison is numeric, dot-separated part by part: a requirement of
     * "1.2" is met by "1.10". Any exception, such as a null version name, returns false.
     */
    public static boolean canClick(SpecialText specialText) {
        if (specialText == null || TextUtils.isEmpty(specialText.getCanClickVersion())) {
            return false;
        }
        try {
            String version = ChatServiceController.getApplicationVersionName();
            if (compareVersions(specialText.getCanClickVersion(), version) <= 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Missing parts count as 0, so "1.2" equals "1.2.0". For "1.3" against "1.10", the second
     * parts give 3 < 10, and compareLong returns -1.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = i < pa.length ? leadingNumber(pa[i]) : 0;
            long nb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (na != nb) {
                return compareLong(na, nb);
            }
        }
        return 0;
    }

    /**
     * Reads only the digits at the start of a part: "2-beta" gives 2, and "rc1" or an empty part
     * gives 0. A digit run too large for a long throws NumberFormatException, which canClick turns
     * into false.
     */
    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && part.charAt(end) >= '0' && part.charAt(end) <= '9') {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /**
     * Null collects and collects with an empty topic id are skipped. When two collects share an
     * id, the later one in the list replaces the earlier.
     */
    public static HashMap<String, TopicCollect> wrapCollectMap(List<TopicCollect> collects) {
        HashMap<String, TopicCollect> collectMap = new HashMap<>();
        if (collects != null) {
            for (TopicCollect collect : collects) {
                if (collect == null || TextUtils.isEmpty(collect.getTopicId())) {
                    continue;
                }
                collectMap.put(collect.getTopicId(), collect);
            }
        }
        return collectMap;
    }

    /**
     * Sorts the list in place with compare, so the caller's list is reordered.
     */
    public static void sortTopicCollects(List<TimelineItem> items,
                                         final HashMap<String, TopicCollect> collectMap) {
        Collections.sort(items, new Comparator<TimelineItem>() {
            @Override
            public int compare(TimelineItem o1, TimelineItem o2) {
                return TopicUtils.compare(collectMap, o1, o2);
            }
        });
    }


    //降序
    public static int compare(HashMap<String, TopicCollect> collectMap, TimelineItem o1, TimelineItem o2) {
        // With no map, the newest createTime comes first. With a map, items are ordered by collect
        // time, newest first. Items not in the map get -1, so a collected item with time 100 sorts
        // before them, and uncollected items compare equal and keep their relative order in the
        // stable sort.
        if (collectMap == null || collectMap.isEmpty()) {
            return compareLong(o2.getCreateTime(), o1.getCreateTime());
        }
        long time1 = -1;
        long time2 = -1;
        if (collectMap.containsKey(o1.getId())) {
            time1 = collectMap.get(o1.getId()).getTime();
        }
        if (collectMap.containsKey(o2.getId())) {
            time2 = collectMap.get(o2.getId()).getTime();
        }
        return compareLong(time2, time1);
    }


    //升序
    public static int compareLong(long o1, long o2) {
        // Compares without subtracting, so large values cannot overflow. compareLong(3, 5) returns
        // -1, and equal values return 0.
        return o1 < o2 ? -1 : ((o1 == o2) ? 0 : 1);
    }


}
