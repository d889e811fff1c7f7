/*
 * Loads topics (timeline items) from the Firebase Realtime Database and attaches their themes
 * before handing them to IDataChange callbacks. Every read is a single-value read, and results
 * arrive later through the callback. The list queries follow one path: they fetch all themes first
 * and build an id-to-theme map with getThemeMap. They then run the topic query and set each item's
 * theme from that map; if the theme fetch fails, an empty map is used. The per-theme and favourite
 * lists start one queryTopic lookup per id and report the list again as each lookup returns.
 */
package com.dalrolio.timeline.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.timeline.model.ThemeTopic;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.TopicCollect;
import com.dalrolio.timeline.model.TopicTheme;
import com.dalrolio.timeline.utils.TopicUtils;
import com.dalrolio.timeline.view.IDataChange;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TopicManager {

    private static String TAG = TopicManager.class.getSimpleName();

    /**
     * Loads one topic by id and, if the topic names a theme, fetches that theme and sets it on the
     * item. An empty id or a missing topic reports OnFailed. A failed or empty theme lookup still
     * reports OnSuccess with the topic as loaded, so callers must treat the theme as optional.
     * dataChange is not checked for null here, so it must be non-null.
     */
    public static void queryTopic(Context context, String topicId, IDataChange<TimelineItem> dataChange) {
        if (TextUtils.isEmpty(topicId)) {
            dataChange.OnFailed();
            return;
        }
        FirebaseManager.getInstance(context.getApplicationContext()).getTimelineById(topicId, new IDataChange<TimelineItem>() {
            @Override
            public void OnSuccess(TimelineItem beanTimeLine) {
                if (beanTimeLine == null) {
                    dataChange.OnFailed();
                    return;
                }
                // No theme id, so the topic is reported at once and the second read is skipped.
                if(TextUtils.isEmpty(beanTimeLine.getThemeId())){
                    dataChange.OnSuccess(beanTimeLine);
                    return;
                }

                FirebaseManager.getInstance(context.getApplicationContext()).queryTopicTheme(beanTimeLine.getThemeId(), new IDataChange<TopicTheme>() {
                    @Override
                    public void OnSuccess(TopicTheme theme) {
                        if(theme!=null){beanTimeLine.setTheme(theme);}
                        dataChange.OnSuccess(beanTimeLine);
                    }

                    @Override
                    public void OnFailed() {
                        dataChange.OnSuccess(beanTimeLine);
                    }
                });
            }

            @Override
            public void OnFailed() {
                dataChange.OnFailed();
            }
        });
    }

    /**
     * Lists the topics created by uid. Themes are loaded first so the private overload can attach
     * them, and a failed theme load still runs the topic query with an empty map. A null callback
     * makes this a no-op, and an empty uid reports OnFailed.
     */
    public static void queryUserTopic(Context context, String uid, IDataChange<List<TimelineItem>> dataChange) {
        if (dataChange == null)
            return;
        if (TextUtils.isEmpty(uid)) {
            dataChange.OnFailed();
            return;
        }
        FirebaseManager.getInstance(context.getApplicationContext()).queryTopicThemes(new IDataChange<List<TopicTheme>>() {
            @Override
            public void OnSuccess(List<TopicTheme> list) {
                queryUserTopic(context, getThemeMap(list), uid, dataChange);
            }

            @Override
            public void OnFailed() {
                queryUserTopic(context, getThemeMap(null), uid, dataChange);
            }
        });
    }

    /**
     * Lists the topics filed under themeId, newest first by each link's createTime. It reads the
     * themeTopic links, sorts them, then loads each topic with queryTopic. Each topic that loads
     * triggers OnSuccess again with mergeList's current result, so the callback can fire once per
     * topic with a growing list. No links gives a single OnSuccess with an empty list.
     */
    public static void queryThemeTopic(final Context context, String themeId, final IDataChange<List<TimelineItem>> dataChange) {
        if (dataChange == null)
            return;
        if (TextUtils.isEmpty(themeId)) {
            dataChange.OnFailed();
            return;
        }

        FirebaseDatabaseMgr.getInstance(context).getCommon().child("freeData").child("themeTopic").child(themeId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final List<ThemeTopic> list = ThemeTopic.wrap(dataSnapshot);
                // Descending order, because o2 is compared against o1. For items with createTime
                // 100 (o1) and 200 (o2), the comparator returns compareLong(200, 100) = 1, so 200
                // sorts first.
                Collections.sort(list, new Comparator<ThemeTopic>() {
                    @Override
                    public int compare(ThemeTopic o1, ThemeTopic o2) {
                        return compareLong(o2.getCreateTime(), o1.getCreateTime());
                    }
                });
                // Shared by all the per-topic callbacks: it gathers loaded topics by id, while the
                // sorted list keeps the order.
                final HashMap<String, TimelineItem> hashMap = new HashMap<>(list.size());
                if (list.isEmpty()) {
                    dataChange.OnSuccess(new ArrayList<TimelineItem>());
                    return;
                }
                // Lookups start in sorted order but can finish in any order; mergeList puts the
                // results back in sorted order.
                for (final ThemeTopic entry : list) {
                    queryTopic(context, entry.getTopicId(), new IDataChange<TimelineItem>() {
                        @Override
                        public void OnSuccess(TimelineItem param) {
                            if(param!=null){
                                hashMap.put(entry.getTopicId(), param);
                            }
                            dataChange.OnSuccess(mergeList(hashMap, list));
                        }

                        @Override
                        public void OnFailed() {
                        }
                    });

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dataChange.OnFailed();
            }
        });


    }

    /**
     * Rebuilds the result in the order of list, taking only topics already present in hashMap. For
     * example, with sorted links A, B, C and only C and A loaded so far, the result is [A, C].
     */
    private static List<TimelineItem> mergeList(HashMap<String, TimelineItem> hashMap, List<ThemeTopic> list) {
        List<TimelineItem> timelineItemList = new ArrayList<>(list.size());
        for (ThemeTopic themeTopic : list) {
            if (hashMap.containsKey(themeTopic.getTopicId())) {
                timelineItemList.add(hashMap.get(themeTopic.getTopicId()));
            }
        }
        return timelineItemList;
    }

    /**
     * Reads coreData/topic entries whose createUid child equals uid and sets each item's theme
     * from themeMap. Items with no theme id are left alone, and a theme id that is absent from the
     * map passes null to setTheme.
     */
    private static void queryUserTopic(Context context, final HashMap<String, TopicTheme> themeMap, String uid, final IDataChange<List<TimelineItem>> dataChange) {
        // A one-off read, as queryTopic's, so each screen that opens adds no listener that stays.
        getTopicFirebase(context).orderByChild("createUid").equalTo(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<TimelineItem> list = TopicUtils.wrap(dataSnapshot);
                for (TimelineItem item : list) {
                    if(item==null || TextUtils.isEmpty(item.getThemeId())) continue;
                    item.setTheme(themeMap.get(item.getThemeId()));
                }
                dataChange.OnSuccess(list);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dataChange.OnFailed();
            }
        });
    }

    /**
     * Same as the five-argument form with endTime -1, which leaves the query without an upper
     * bound.
     */
    public static void queryTopic(Context context, String orderByChild, int limitToLast, IDataChange<List<TimelineItem>> dataChange) {
        queryTopic(context, orderByChild, limitToLast, -1, dataChange);
    }

    /**
     * Loads topics, optionally ordered by the child named orderByChild, capped at endTime and
     * limited to the last limitToLast entries. Themes are fetched first, as in queryUserTopic, and
     * a failed theme fetch still runs the query with an empty map.
     */
    public static void queryTopic(Context context, String orderByChild, int limitToLast, long endTime, IDataChange<List<TimelineItem>> dataChange) {
        if (dataChange == null)
            return;
        FirebaseManager.getInstance(context.getApplicationContext()).queryTopicThemes(new IDataChange<List<TopicTheme>>() {
            @Override
            public void OnSuccess(List<TopicTheme> list) {
                queryTopic(context, getThemeMap(list), orderByChild, limitToLast, endTime, dataChange);
            }

            @Override
            public void OnFailed() {
                queryTopic(context, getThemeMap(null), orderByChild, limitToLast, endTime, dataChange);
            }
        });
    }

    /**
     * Maps each theme id to its theme, skipping null themes and empty ids. A null list gives an
     * empty map, so the lookups that follow still work. If an id repeats, the last theme with that
     * id wins.
     */
    private static HashMap<String, TopicTheme> getThemeMap(List<TopicTheme> list){
        HashMap<String, TopicTheme> themeMap = new HashMap<>();
        if (list!=null){
            for (TopicTheme theme : list){
                if (theme==null || TextUtils.isEmpty(theme.getId()))
                    continue;
                themeMap.put(theme.getId(), theme);
            }
        }
        return themeMap;
    }

    /**
     * Builds the query step by step, adding each part only when its argument is set: ordering when
     * orderByChild is non-empty, endAt when endTime > 0, and limitToLast when limitToLast > 0. For
     * example, an order key with limitToLast 20 and endTime -1 yields the last 20 entries by that
     * key, with no upper bound.
     */
    private static void queryTopic(Context context, final HashMap<String, TopicTheme> themeMap, String orderByChild, int limitToLast, long endTime, final IDataChange<List<TimelineItem>> dataChange) {
        if (dataChange==null)
            return;
        Query query = getTopicFirebase(context);
        if(!TextUtils.isEmpty(orderByChild)){
            query = query.orderByChild(orderByChild);
        }
        if(endTime>0){
            query = query.endAt(endTime);
        }
        // limitToLast keeps the entries at the end of the order, meaning the highest values not
        // above endTime when a bound is set.
        if(limitToLast>0){
            query = query.limitToLast(limitToLast);
        }
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<TimelineItem> list = TopicUtils.wrap(dataSnapshot);
                for (TimelineItem item : list) {
                    if(item==null || TextUtils.isEmpty(item.getThemeId())) continue;
                    item.setTheme(themeMap.get(item.getThemeId()));
                }
                dataChange.OnSuccess(list);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dataChange.OnFailed();
            }
        });
    }

    /**
     * Lists the signed-in user's favourite topics. It reads userCollectTopic/<uid>, then loads
     * each collected topic with queryTopic. Each topic that loads is added to items, items is
     * re-sorted by TopicUtils.sortTopicCollects using the collect records, and OnSuccess fires
     * again with that same growing list object.
     */
    public static void queryFavoTopic(Context context, final IDataChange<List<TimelineItem>> dataChange) {
        if (dataChange == null)
            return;
        // The uid comes from UserManager, so its user must be set before this is called.
        String uid = UserManager.getInstance().user.getUid();
        if (TextUtils.isEmpty(uid)) {
            dataChange.OnFailed();
            return;
        }

        FirebaseDatabaseMgr.getInstance(context).getCommonFree().child("userCollectTopic").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<TopicCollect> list = TopicUtils.wrapTopicCollects(dataSnapshot);
                final HashMap<String, TopicCollect> hashMap = TopicUtils.wrapCollectMap(list);
                final List<TimelineItem> items = new ArrayList<>(list.size());
                if (list.isEmpty()) {
                    dataChange.OnSuccess(items);
                    return;
                }
                // A one-element array lets the anonymous callbacks share and decrement a count of
                // lookups still outstanding.
                final int[] pending = {list.size()};
                for (TopicCollect collect : list) {
                    queryTopic(context, collect.getTopicId(), new IDataChange<TimelineItem>() {

                        @Override
                        public void OnSuccess(TimelineItem param) {
                            pending[0]--;
                            if (param != null) {
                                items.add(param);
                                TopicUtils.sortTopicCollects(items, hashMap);
                                dataChange.OnSuccess(items);
                            }
                        }

                        @Override
                        public void OnFailed() {
                            // Reports an empty list only when the last lookup fails and none has
                            // loaded. For example, with 3 collects that all fail, the third
                            // failure brings pending to 0 and OnSuccess receives an empty list.
                            if (--pending[0] == 0 && items.isEmpty()) {
                                dataChange.OnSuccess(items);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dataChange.OnFailed();
            }
        });
    }

    /**
     * Tells whether the signed-in user has collected topicId by reading
     * topicBeCollected/<topicId>/<uid>. The result is true only when that node exists, and a
     * cancelled read reports OnFailed.
     */
    public static void queryTopicByUser(Context context, String topicId, final IDataChange<Boolean> dataChange) {
        if (dataChange == null)
            return;
        String uid = UserManager.getInstance().user.getUid();
        if (TextUtils.isEmpty(uid)) {
            dataChange.OnFailed();
            return;
        }

        FirebaseDatabaseMgr.getInstance(context).getCommonFree().child("topicBeCollected").child(topicId).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getKey of this snapshot is the last path segment, uid, so the result turns on
                // exists().
                boolean success = dataSnapshot!=null&&dataSnapshot.exists() && uid.equals(dataSnapshot.getKey());
                LogUtil.printVariablesWithFuctionName(Log.DEBUG, TAG, "queryTopicByUser result:", success);
                dataChange.OnSuccess(success);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dataChange.OnFailed();
            }
        });
    }

    /**
     * Root of all topic records, coreData/topic under the common node; the topic queries above all
     * start from here.
     */
    private static DatabaseReference getTopicFirebase(Context context) {
        return FirebaseDatabaseMgr.getInstance(context).getCommon().child("coreData").child("topic");
    }

    /**
     * Three-way comparison of two longs without subtraction, so a large difference cannot overflow
     * the int result. It gives the same result as Long.compare.
     */
    public static int compareLong(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
