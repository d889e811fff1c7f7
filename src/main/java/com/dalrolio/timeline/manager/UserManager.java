/*
 * Process-wide holder of the signed-in user and of the set of topic ids that user has liked. init
 * loads the likes through FirebaseManager and adds them to topiclikelist when they arrive.
 * addUserLike and removeUserLike change only the local set.
 */
package com.dalrolio.timeline.manager;

import android.content.Context;

import com.dalrolio.timeline.model.TopiclikeItem;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.view.IDataChangeList;

import java.util.ArrayList;
import java.util.HashSet;

public class UserManager {
    /**
     * Ids of liked topics; because it is a set, adding the same id twice keeps one entry.
     */
    public HashSet<String> topiclikelist = new HashSet<>();
    private static UserManager mInstance;


    private UserManager() {

    }

    /**
     * Checks for the instance once without the lock and again inside it before creating it.
     */
    public static UserManager getInstance() {
        if (mInstance == null) {

            synchronized (UserManager.class) {
                if (mInstance == null) {

                    mInstance = new UserManager();

                }
            }
        }
        return mInstance;
    }

    public User user;

    private void getTopiclikelist(Context context, String uid) {
        FirebaseManager.getInstance(context).getUidLike(uid, new IDataChangeList<TopiclikeItem>() {
            @Override
            public void OnSuccess(ArrayList<TopiclikeItem> list) {
                if (list != null && list.size() > 0) {
                    for (TopiclikeItem item : list) {
                        if (item != null) {
                            topiclikelist.add(item.getTopicid());

                        }
                    }
                }

            }

            @Override
            public void OnFailed() {
            }
        });
    }

    /**
     * user must be set first, since its uid selects whose likes are loaded. The results arrive
     * later, and a failed load leaves the set unchanged.
     */
    public void init(Context context) {
        getTopiclikelist(context, user.getUid());
    }

    public void addUserLike(String topicid) {

        topiclikelist.add(topicid);
    }

    public void removeUserLike(String topicid) {

        topiclikelist.remove(topicid);
    }

}
