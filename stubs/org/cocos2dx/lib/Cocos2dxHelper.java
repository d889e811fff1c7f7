/*
 * Stand-in for the cocos2d-x engine's helper class: its music calls go to the engine stand-in.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void pauseBackgroundMusic() {
        Cocos2dxEngine.call("pauseBackgroundMusic");
    }

    public static void resumeBackgroundMusic() {
        Cocos2dxEngine.call("resumeBackgroundMusic");
    }
}
