/*
 * Gets the game-surface host by checking whether ChatServiceController.hostActivity implements
 * GameSurfaceHost. Every lookup returns null when there is no such host.
 */
package com.dalrolio.chatservice.util;

import android.app.Activity;
import android.graphics.Rect;

import com.dalrolio.chatservice.controller.ChatServiceController;

public final class GameSurfaceHostHelper {
    private GameSurfaceHostHelper() {
    }

    /**
     * instanceof is false for null, so a null activity also gives null.
     */
    public static GameSurfaceHost asHost(Activity activity) {
        if (activity instanceof GameSurfaceHost) {
            return (GameSurfaceHost) activity;
        }
        return null;
    }

    public static GameSurfaceHost currentHost() {
        return asHost(ChatServiceController.hostActivity);
    }

    public static Rect getGameContentRectOrNull() {
        GameSurfaceHost host = currentHost();
        // Passes null on instead of throwing when there is no host.
        return host != null ? host.getGameContentRect() : null;
    }
}
