/*
 * Turns a database snapshot of themes into a list sorted by show order, and filters a theme list
 * down to the valid entries. Parsing each child is delegated to TopicTheme.wrap. The nested
 * comparator supplies the sort order used by wrap.
 */
package com.dalrolio.timeline.utils;

import android.util.Log;

import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.timeline.model.TopicTheme;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopicThemeUtils {

    private static final String TAG = "TopicThemeUtils";

    /**
     * A null or missing snapshot throws inside the try and yields an empty list. Any other
     * exception does the same, so one failing child empties the whole result. Children that
     * TopicTheme.wrap turns into null are skipped.
     */
    public static List<TopicTheme> wrap(DataSnapshot dataSnapshot) {
        try {
            if (dataSnapshot == null || !dataSnapshot.exists()) {
                throw new IllegalArgumentException("DataSnapshot is null or not exist!!!");
            }
            LogUtil.printVariablesWithFuctionName(Log.DEBUG, TAG, "dataSnapshot count:",
                    (int)dataSnapshot.getChildrenCount());
            List<TopicTheme> themes = new ArrayList<>();
            Iterable<DataSnapshot> iterable = dataSnapshot.getChildren();
            for (DataSnapshot ds : iterable) {
                TopicTheme theme = TopicTheme.wrap(ds);
                if (theme == null) {
                    continue;
                }
                themes.add(theme);
            }
            Collections.sort(themes, new TopicThemeComparator());
            return themes;
        } catch (Exception e) {
            LogUtil.printVariablesWithFuctionName(Log.ERROR, TAG, e);
        }
        return new ArrayList<>();
    }


    /**
     * Keeps input order and drops themes whose isValid is false. A null list gives a new empty
     * list.
     */
    public static List<TopicTheme> wrapValidThemes(List<TopicTheme> themes) {
        if (themes == null) {
            return new ArrayList<>();
        }
        List<TopicTheme> topicThemes = new ArrayList<>(themes.size());
        for (TopicTheme theme : themes) {
            if (theme.isValid()) {
                topicThemes.add(theme);
            }
        }
        return topicThemes;
    }

    /**
     * Sorts ascending by getShowOrder and puts null themes after all non-null ones.
     */
    private static class TopicThemeComparator implements Comparator<TopicTheme> {

        @Override
        public int compare(TopicTheme o1, TopicTheme o2) {
            if (o1 == null) {
                if (o2 == null) return 0;
                return 1;
            }
            if (o2 == null) {
                return -1;
            }
            return o1.getShowOrder() - o2.getShowOrder();
        }
    }

}
