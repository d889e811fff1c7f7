package com.dalrolio.timeline;

import static org.junit.Assert.fail;

import android.content.Context;

import com.dalrolio.chatservice.host.ITimeLine;
import com.dalrolio.timeline.manager.UserManager;

/** The timeline's user for the tests, created the way chat creates it. */
public final class ForumUser {
    private static ITimeLine.Listener listener;

    private ForumUser() {
    }

    /** A player of the forum, registered and loaded as the timeline's user, as chat does it. */
    public static String create(Context context, String gameUid, String name) {
        final boolean[] done = new boolean[1];
        // held here while waiting: the timeline keeps only a weak reference to it
        listener = new ITimeLine.Listener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed() {
                fail("no timeline user");
            }
        };
        ITimeLine.Factory.instance().createUser(context, gameUid, "7", name, listener);
        Forum.waitFor("the timeline user", () -> done[0]);
        return UserManager.getInstance().user.getUid();
    }
}
