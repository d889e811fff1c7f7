package com.dalrolio.chatservice.host;

import android.content.Context;

import com.dalrolio.chatservice.chatui.log.SDKLog;

/** The timeline module as chat sees it: its user is made from the game's player. */
public interface ITimeLine {
    void createUser(Context context, String gameUid, String serverId, String nickName);

    void createUser(Context context, String gameUid, String serverId, String nickName, Listener listener);

    boolean hasUser();

    interface Listener {
        void onSuccess();

        void onFailed();
    }

    /** The timeline module's implementation, found by name so that chat builds without it. */
    class Factory {
        private static final String IMPL = "com.dalrolio.timeline.manager.TimeLineImpl";
        private static ITimeLine sInstance;

        public static synchronized ITimeLine instance() {
            if (sInstance == null) {
                try {
                    sInstance = (ITimeLine) Class.forName(IMPL).newInstance();
                } catch (Exception e) {
                    SDKLog.e("ITimeLine", "no timeline module:", e);
                }
            }
            return sInstance;
        }
    }
}
