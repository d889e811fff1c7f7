/*
 * Turns a Firebase snapshot of avatar frames into HeadBox lists, records the chosen-frame path
 * from the same snapshot, and loads frame images with Glide. wrap parses the catalogue and stores
 * the choice path in static state that getBoxChoicePath reads. wrapUserAvatarBoxs turns a team's
 * owned frames into an id-to-team map. merger combines the catalogue with that map, unlocking the
 * free or owned frames and putting them first. load builds each image URL from the template and
 * the package name.
 */
package com.dalrolio.timeline.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.optc.log.http.OkHttpUtils;
import com.dalrolio.timeline.model.HeadBox;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AvatarBoxUtils {
    private static final String TAG = "AvatarBoxUtils";


    /**
     * getAvatarBoxUrl fills the first %s according to the package name and the second with the box
     * path.
     */
    private static final String AVATAR_BOX_URL = "https://assets.example/%s/forum/image/%s";
    private static final String BOX_CHOICE_KEY = "";
    private static final String BOX_LIST_KEY = "list";


    /**
     * Only wrap writes this, and only when the snapshot has a child keyed BOX_CHOICE_KEY; a later
     * snapshot without that child leaves the old value in place.
     */
    private static String sBoxChoicePath;

    /**
     * Returns the frames under the "list" child, each tagged with its snapshot key as box id and
     * sorted by showOrder. A null or missing snapshot, or any parse error, yields an empty list
     * rather than an exception.
     */
    public static List<HeadBox> wrap(DataSnapshot dataSnapshot) {
        try {
            // Thrown only to reach the catch below, which logs it and returns an empty list.
            if (dataSnapshot == null || !dataSnapshot.exists()) {
                throw new IllegalArgumentException("DataSnapshot is null or not exist!!!");
            }
            LogUtil.printVariablesWithFuctionName(3, TAG, "dataSnapshot count:", (int) dataSnapshot.getChildrenCount());
            List<HeadBox> headBoxes = new ArrayList<>();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                if (child == null || child.getValue() == null) {
                    continue;
                }
                if (BOX_CHOICE_KEY.equals(child.getKey())) {
                    sBoxChoicePath = child.getValue(String.class);
                }
                if (BOX_LIST_KEY.equals(child.getKey())) {
                    for (DataSnapshot subSnapshot : child.getChildren()) {
                        if (subSnapshot == null || subSnapshot.getValue() == null) {
                            continue;
                        }
                        String boxId = subSnapshot.getKey();
                        // Entries that Gson cannot map to a HeadBox come back null and are
                        // skipped.
                        HeadBox headBox = GsonUtil.fromJson(subSnapshot, HeadBox.class);
                        if (headBox == null) {
                            continue;
                        }
                        headBox.setBoxId(boxId);
                        headBoxes.add(headBox);
                    }
                }
            }
            // Sorts by ascending showOrder, with null entries last.
            Collections.sort(headBoxes, new HeadBoxComparator());
            return headBoxes;
        } catch (Exception e) {
            Log.e(TAG, "wrap error:", e);
            return new ArrayList<>();
        }
    }

    /**
     * Every child key becomes a map key with the same teamId as its value, so merger can test
     * ownership by box id. A null or missing snapshot gives an empty map.
     */
    public static HashMap<String,String> wrapUserAvatarBoxs(String teamId, DataSnapshot dataSnapshot) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (dataSnapshot == null || !dataSnapshot.exists()) {
            return hashMap;
        }
        LogUtil.printVariablesWithFuctionName(3, TAG, "dataSnapshot count:", (int) dataSnapshot.getChildrenCount());
        for(DataSnapshot childSnap:dataSnapshot.getChildren()){
            if(childSnap == null || TextUtils.isEmpty(childSnap.getKey())){
                continue;
            }
            hashMap.put(childSnap.getKey(),teamId);
        }
        return hashMap;
    }

    /**
     * Modifies allBoxs: owned frames are removed from it, and both parts are sorted. For example,
     * A (free, order 3), B (owned, order 1) and C (order 2) give the owned list [B, A] and the
     * rest [C], so the result is B, A, C with A and B unlocked. A null or empty allBoxs is
     * returned unchanged.
     */
    public static List<HeadBox> merger(List<HeadBox> allBoxs, HashMap<String, String> teamHeadBoxs) {

        if (allBoxs == null || allBoxs.isEmpty()) {
            return allBoxs;
        }
        List<HeadBox> ownList = new ArrayList<>(allBoxs.size());
        for (Iterator<HeadBox> iterator = allBoxs.iterator(); iterator.hasNext();) {
            HeadBox headBox = iterator.next();
            // A frame counts as owned when it is free or its id is a key of teamHeadBoxs; with a
            // null map only free frames qualify.
            if(!headBox.isFree() && (teamHeadBoxs == null || !teamHeadBoxs.containsKey(headBox.getBoxId()) )){
                continue;
            }
            headBox.setLock(false);
            ownList.add(headBox);
            // Removing through the iterator leaves allBoxs holding only the frames that stay
            // locked.
            iterator.remove();
        }
        List<HeadBox> headBoxs = new ArrayList<>(allBoxs.size());
        Collections.sort(ownList, new HeadBoxComparator());
        Collections.sort(allBoxs, new HeadBoxComparator());
        headBoxs.addAll(ownList);
        headBoxs.addAll(allBoxs);

        return headBoxs;
    }


    /**
     * Package names containing "inner" get a different first path segment from all other packages.
     */
    private static String getAvatarBoxUrl(Context context, String boxPath) {
        if (context.getPackageName().contains("inner")) {
            return String.format(AVATAR_BOX_URL, "111111", boxPath);
        }

        return String.format(AVATAR_BOX_URL, "", boxPath);
    }

    public static String getBoxChoicePath() {
        return sBoxChoicePath;
    }

    /**
     * Null entries sort after all others; the rest sort by ascending showOrder.
     */
    private static class HeadBoxComparator implements Comparator<HeadBox> {

        @Override
        public int compare(HeadBox headBox1, HeadBox headBox2) {
            if (headBox1 == null) {
                return headBox2 == null ? 0 : 1;
            }
            if (headBox2 == null) {
                return -1;
            }
            return headBox1.getShowOrder() - headBox2.getShowOrder();
        }
    }

    /**
     * Does nothing when there is no context or the Activity is finishing. Any exception from
     * building the URL or from Glide is logged rather than thrown.
     */
    public static void load(Context context, ImageView imageView, String drawablePath) {
        try {
            if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            Glide.with(context)
                    .load(OkHttpUtils.redirect(getAvatarBoxUrl(context, drawablePath)))
                    .into(imageView);
        } catch (Exception e) {
            Log.e(TAG, "load error:", e);
        }
    }
}
