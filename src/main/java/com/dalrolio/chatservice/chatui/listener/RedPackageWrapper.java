/*
 * Relays red-package results, status changes and requests to show details to every registered
 * RedPackageListener, with no check that the chat UI is enabled. Each dispatch calls the listeners
 * while holding the instance lock, over a copy of the list, so all of them run in registration
 * order. Registration and removal take the same lock.
 */
package com.dalrolio.chatservice.chatui.listener;

import android.app.Activity;

import com.dalrolio.chatservice.model.MsgItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RedPackageWrapper {
    public static RedPackageWrapper getInstance() {
        return RedPackageWrapper.Instance.instance;
    }

    private final List<RedPackageListener> mListeners;

    private RedPackageWrapper() {
        mListeners = new ArrayList<>();
    }

    private static class Instance {
        public static final RedPackageWrapper instance = new RedPackageWrapper();
    }

    /**
     * rst and info are passed on unchanged; this class does not read them.
     */
    public void onReceiveRedPackageInfo(int rst, String info) {
        // Callbacks run under the lock, over a copy of the list, so registering or removing a
        // listener from inside one takes effect from the next event.
        synchronized (this) {
            Iterator iterator = new ArrayList<>(mListeners).iterator();
            while (iterator.hasNext()) {
                RedPackageListener listener = (RedPackageListener) iterator.next();
                if (listener != null) {
                    listener.onReceiveRedPackageInfo(rst, info);
                }
            }
        }
    }

    public void onReceiveRedPackageStatus(String redPackId, int status) {
        synchronized (this) {
            Iterator iterator = new ArrayList<>(mListeners).iterator();
            while (iterator.hasNext()) {
                RedPackageListener listener = (RedPackageListener) iterator.next();
                if (listener != null) {
                    listener.onReceiveRedPackageStatus(redPackId, status);
                }
            }
        }
    }

    /**
     * Every registered listener receives the same activity and item, so if several are registered,
     * each may open its own detail view.
     */
    public void showRedPackageDetail(Activity activity, MsgItem item, String customParam) {
        synchronized (this) {
            Iterator iterator = new ArrayList<>(mListeners).iterator();
            while (iterator.hasNext()) {
                RedPackageListener listener = (RedPackageListener) iterator.next();
                if (listener != null) {
                    listener.showRedPackageDetail(activity, item, customParam);
                }
            }
        }
    }

    /**
     * Duplicates are kept, so a listener registered twice is called twice per event.
     */
    public void registerListener(RedPackageListener listener) {
        if (listener != null) {
            synchronized (this) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Matches by identity and removes every occurrence, so a single call fully unregisters a
     * listener.
     */
    public void removeListener(RedPackageListener listener) {
        if (listener != null) {
            synchronized (this) {
                Iterator iterator = this.mListeners.iterator();
                while (iterator.hasNext()) {
                    RedPackageListener listenerItem = (RedPackageListener) iterator.next();
                    if (listenerItem == listener) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
