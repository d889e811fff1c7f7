/*
 * Implements the host's ITimeLine hooks. The plain createUser goes to FireUtil, the overload with
 * a Listener goes to FirebaseUtils, and hasUser reports whether UserManager currently holds a
 * user.
 */
package com.dalrolio.timeline.manager;

import android.content.Context;

import com.dalrolio.chatservice.host.ITimeLine;
import com.dalrolio.timeline.utils.FireUtil;
import com.dalrolio.timeline.utils.FirebaseUtils;

public class TimeLineImpl implements ITimeLine {
    @Override
    public void createUser(Context context, String gameUid, String serverId, String nickName) {
        FireUtil.createUser(context,gameUid,serverId,nickName);
    }

    @Override
    public void createUser(Context context, String gameUid, String serverId, String nickName,Listener listener) {
        FirebaseUtils.createUser(context,gameUid,serverId,nickName,listener);
    }

    @Override
    public boolean hasUser() {
        return UserManager.getInstance().user != null;
    }

}
