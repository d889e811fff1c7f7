/*
 * Checks topic likes and signs the current game player into the timeline. It picks the HTTP app id
 * from the package name, then either reuses the timeline uid stored in shared preferences under
 * "timeline_" plus the game uid, or registers a new uid over HTTP and stores it. With a uid it
 * loads the User through FirebaseManager and installs it in UserManager. Failures are only logged,
 * and callers get no result.
 */
package com.dalrolio.timeline.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.optc.log.SharePrefrenceUtil;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.view.IDataChange;

import org.json.JSONException;
import org.json.JSONObject;

public class FireUtil {
    /**
     * Tests membership in UserManager's list of liked topic ids.
     */
    public static boolean isLiked(String topicId) {
        return UserManager.getInstance().topiclikelist.contains(topicId);
    }

    public static void createUser(final Context context, final String finalGameUid, final String serverId, final String nickname) {
        // Package names containing "inner" select a different app id; it is set before any
        // HttpController request in this method.
        if (context.getPackageName().contains("inner")) {
            HttpController.getInstance().setAppId("111111");
        } else {
            HttpController.getInstance().setAppId("");
        }
        // An empty stored value means there is no uid yet, so registration runs.
        String userId = SharePrefrenceUtil.getString(context, "timeline_" + finalGameUid, "");
        if (userId == null || userId.length() == 0) {
            User user = new User();
            user.setNickName(nickname);
            user.setServerId(serverId);
            user.setGameUid(finalGameUid);

            // Unless both the game uid and the server id are present, nothing is registered and no
            // user is loaded.
            if (!TextUtils.isEmpty(finalGameUid) && !TextUtils.isEmpty(serverId)) {
                HttpController.getInstance().registerUser(finalGameUid, serverId, nickname, new TimelineCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e("@@msg", "onSuccess");
                        try {
                            JSONObject object = new JSONObject(s);
                            // optString yields an empty string when "uid" is absent, and that
                            // value is stored as it is.
                            String uid = object.optString("uid");
                            SharePrefrenceUtil.putString(context, "timeline_" + finalGameUid, uid);
                            FirebaseManager.getInstance(context).getUser(uid, new IDataChange<User>() {
                                @Override
                                public void OnSuccess(User user) {
                                    // This branch and the stored-uid branch below end the same
                                    // way: the loaded user goes into UserManager and init runs. A
                                    // failed load does nothing.
                                    UserManager.getInstance().user = user;
                                    UserManager.getInstance().init(context);
                                }

                                @Override
                                public void OnFailed() {

                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailed(int i, String s) {
                        Log.e("@@msg", "onFailed");
                    }

                    @Override
                    public void onFinish() {
                        Log.e("@@msg", "onFinish");
                    }
                });
            }
        } else {
            FirebaseManager.getInstance(context).getUser(userId, new IDataChange<User>() {
                @Override
                public void OnSuccess(User user) {
                    UserManager.getInstance().user = user;
                    UserManager.getInstance().init(context);
                }

                @Override
                public void OnFailed() {

                }
            });
        }
    }
}
