package org.dalvaria.util;

import android.app.Activity;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.publish.IPublishChannel;

/** Static access to the running game activity and its publish channel. */
public class GameContext {
    public static IF getGameInstance() {
        return IF.getInstance();
    }

    public static Activity getActivityInstance() {
        return IF.getInstance();
    }

    public static IPublishChannel getGamePublisher() {
        return IF.getInstance().getPublishImpl();
    }
}
