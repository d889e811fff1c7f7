package com.dalrolio.chatservice.ndk;

/** Posts work to the game's GL thread for ECGNaviteAdapter's ad callbacks. */
public class ECGReflectAdapter {
    public static void runOnGLThread(Runnable runnable) {
        ECGNativeJniAdapter.runOnGLThread(runnable);
    }
}
