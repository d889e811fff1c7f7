/*
 * Runs the same sign-in flow as FireUtil.createUser but reports the outcome to an
 * ITimeLine.Listener. createUser wraps the listener and sets the app id. It then either registers
 * through HttpController, stores the returned uid and continues, or goes straight to getUser with
 * the stored uid. getUser loads the User, installs it in UserManager and initialises
 * CommentManager's vote cache before reporting success. Every failure path ends in onFailed, and
 * ListenerWrapper posts both outcomes to the main thread.
 */
package com.dalrolio.timeline.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrolio.chatservice.host.ITimeLine;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.optc.log.SharePrefrenceUtil;
import com.dalrolio.timeline.manager.CommentManager;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.view.IDataChange;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUtils {
    private static final String TAG = "FirebaseUtils";
    /**
     * The parameter is replaced by the wrapper before any call, so every later path, including the
     * catch, reports on the main thread and never through a null listener.
     */
    public static void createUser(final Context context, final String gameUid, final String serverId, final String nickname, ITimeLine.Listener listener){
        LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","createUser gameUid:",gameUid,", serverId:"+serverId,", nickName:"+nickname);
        listener = new ListenerWrapper(listener);
        try{
            if (context.getPackageName().contains("inner")) {
                HttpController.getInstance().setAppId("111111");
            } else {
                HttpController.getInstance().setAppId("");
            }
            // Preferences hold the timeline uid for each game uid; an empty value means
            // registration is still needed.
            String uid = SharePrefrenceUtil.getString(context, "timeline_" + gameUid, "");//user uid
            LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","createUser uid:",uid);
            if (TextUtils.isEmpty(uid) ) {
                registerUser(context,gameUid,serverId,nickname,listener);
            }else{
                getUser(context,uid,listener);
            }
        }catch (Exception e){
            // Catches exceptions thrown synchronously in this method, such as one caused by a null
            // context.
            listener.onFailed();
        }

    }

    private static void registerUser(final Context context, final String gameUid, String serverId, final String nickname, final ITimeLine.Listener listener) {
        try{
            // Thrown only to reach the catch below, which reports onFailed.
            if(context == null || TextUtils.isEmpty(gameUid) || TextUtils.isEmpty(serverId)){
                throw new NullPointerException("Context or gameUid or serverId is null !!!!");
            }
            LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","registerUser gameUid:",gameUid);
            HttpController.getInstance().registerUser(gameUid, serverId, nickname, new TimelineCallback() {
                @Override
                public void onSuccess(String msgJson) {
                    try {
                        LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","registerUser onSuccess:",msgJson);
                        JSONObject object = new JSONObject(msgJson);
                        // A reply without "uid" stores an empty string. getUser then fails, and
                        // because an empty value counts as missing, the next createUser registers
                        // again.
                        String uid = object.optString("uid");
                        SharePrefrenceUtil.putString(context, "timeline_" + gameUid, uid);
                        getUser(context,uid,listener);

                    } catch (JSONException e) {
                        LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","getUser e:",e);
                        if(listener != null){
                            listener.onFailed();
                        }
                    }


                }

                @Override
                public void onFailed(int code, String msgJson) {
                    LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","onFailed code:",code,"msgJson:"+msgJson);
                    if(listener != null){
                        listener.onFailed();
                    }
                }

                @Override
                public void onFinish() {
                    // Runs alongside onSuccess or onFailed and reports nothing to the listener.
                    LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","onFinish");
                }
            });

        }catch (Exception e){
            LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","",e);
            if(listener != null){
                listener.onFailed();
            }

        }

    }

    /**
     * On success the user is stored in UserManager, then init and the vote cache run, and only
     * after that is the listener told.
     */
    private static void getUser(final Context context, String uid, final ITimeLine.Listener listener) {
        try {
            if (context == null || TextUtils.isEmpty(uid)) {
                throw new NullPointerException("Context or uid is null!!!");
            }
            LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","getUser uid:",uid);
            FirebaseManager.getInstance(context).getUser(uid, new IDataChange<User>() {
                @Override
                public void OnSuccess(User user) {
                    LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","getUser onSuccess");
                    UserManager.getInstance().user = user;
                    UserManager.getInstance().init(context);
                    CommentManager.getInstance(context).initVoteCache();
                    if(listener != null){
                        listener.onSuccess();
                    }

                }

                @Override
                public void OnFailed() {
                    LogUtil.printVariablesWithFuctionName(3,"chatservice.debug","OnFailed");
                    if(listener != null){
                        listener.onFailed();
                    }
                }
            });
        }catch (Exception e){
            if(listener != null){
                listener.onFailed();
            }
        }

    }
    // delivers the result on the main thread through a weak reference
    private static class ListenerWrapper implements ITimeLine.Listener {
        /**
         * Held weakly, so a listener the caller no longer references is dropped and its result is
         * discarded.
         */
        private WeakReference<ITimeLine.Listener> wListener;
        private Handler handler;
        /**
         * Set inside the posted runnable, so it stops calls that arrive after a result has been
         * delivered. It is volatile because the main thread writes it while the caller's thread
         * reads it.
         */
        private volatile boolean hasCall;
        public ListenerWrapper(ITimeLine.Listener listener) {
            handler = new Handler(Looper.getMainLooper());
            wListener = new WeakReference<ITimeLine.Listener>(listener);
            hasCall = false;
        }
        @Override
        public void onSuccess() {
            if (hasCall) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hasCall = true;
                    if(wListener.get() != null){
                        wListener.get().onSuccess();
                    }

                }
            });

        }
        @Override
        public void onFailed() {
            if (hasCall) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hasCall = true;
                    if(wListener.get() != null){
                        wListener.get().onFailed();
                    }

                }
            });
        }
    }
}
