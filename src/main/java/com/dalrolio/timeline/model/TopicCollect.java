package com.dalrolio.timeline.model;

import com.google.firebase.database.DataSnapshot;

/** A topic in a user's favourites, with the time it was added. */
public class TopicCollect {
    private String topicId;
    private long time;

    /** Null for a snapshot that holds no favourite. */
    public static TopicCollect wrap(DataSnapshot snapshot) {
        if (snapshot == null || !snapshot.exists()) {
            return null;
        }
        TopicCollect collect = snapshot.getValue(TopicCollect.class);
        if (collect != null && collect.topicId == null) {
            collect.topicId = snapshot.getKey();
        }
        return collect;
    }

    public String getTopicId() {
        return topicId;
    }

    public long getTime() {
        return time;
    }
}
