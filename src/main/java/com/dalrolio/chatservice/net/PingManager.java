/*
 * Pings a list of addresses one at a time on a worker thread and reports all the results to the
 * game as one JSON array. stopPing bumps a generation counter, so a run started earlier ends at
 * its next address or before reporting, even if a later queryPingList has reset mStopped.
 */
package com.dalrolio.chatservice.net;

import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.thread.ThreadExecutorWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** Measures how fast the game's servers answer, for the game's server choice. */
public class PingManager {
    private static final int TIMEOUT_MS = 3000;
    private volatile boolean mStopped;
    private final AtomicInteger mGeneration = new AtomicInteger();

    private static class Instance {
        static final PingManager instance = new PingManager();
    }

    public static PingManager getInstance() {
        return Instance.instance;
    }

    /** Pings each address of the comma-separated list and tells the game (onIPPingResponse). */
    public void queryPingList(final String ipList) {
        mStopped = false;
        // The generation at the start identifies this run; any stopPing after it makes the run
        // quit.
        final int generation = mGeneration.get();
        ThreadExecutorWrapper.executeTask(new Runnable() {
            @Override
            public void run() {
                JSONArray result = new JSONArray();
                // A null list reports "[]". Addresses are pinged in turn, each taking up to 3 s
                // plus name lookup.
                for (String ip : ipList == null ? new String[0] : ipList.split(",")) {
                    if (mStopped || generation != mGeneration.get()) {
                        return;
                    }
                    long start = System.currentTimeMillis();
                    boolean reached;
                    try {
                        reached = InetAddress.getByName(ip.trim()).isReachable(TIMEOUT_MS);
                    } catch (Exception e) {
                        reached = false;
                    }
                    try {
                        result.put(new JSONObject().put("ip", ip.trim()).put("time", reached ? System.currentTimeMillis() - start : -1));
                    } catch (Exception ignored) {
                    }
                }
                if (mStopped || generation != mGeneration.get()) {
                    return;
                }
                JniController.getInstance().excuteJNIVoidMethod("onIPPingResponse", new Object[]{result.toString()});
            }
        });
    }

    public void stopPing() {
        mStopped = true;
        mGeneration.incrementAndGet();
    }
}
