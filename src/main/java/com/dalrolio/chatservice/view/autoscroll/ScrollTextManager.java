/*
 * Keeps one FIFO queue of horn messages per channel type, plus the banner layout last shown for
 * each type so it can be hidden. Callers push messages, take them one at a time with getNextText
 * and show each through showScrollText. shutDownScrollText drops the waiting messages and hides
 * the banner.
 */
package com.dalrolio.chatservice.view.autoscroll;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/** The horn messages waiting for the banner of each channel (0 country, 7 battle field), shown one by one. */
public class ScrollTextManager {
    /**
     * One shared instance serves every banner.
     */
    private static final ScrollTextManager INSTANCE = new ScrollTextManager();
    private final Map<Integer, LinkedList<MsgItem>> queues = new HashMap<>();
    private final Map<Integer, RelativeLayout> layouts = new HashMap<>();

    public static ScrollTextManager getInstance() {
        return INSTANCE;
    }

    public synchronized void push(MsgItem item, int channelType) {
        queue(channelType).add(item);
    }

    /** The next horn message of the channel, taken from its queue; null when none waits. */
    public synchronized MsgItem getNextText(int channelType) {
        // poll returns null on an empty queue instead of throwing.
        return queue(channelType).poll();
    }

    public void showScrollText(MsgItem item, ScrollText text, TextView title, RelativeLayout layout, int channelType) {
        layouts.put(channelType, layout);
        title.setText(UserManager.getInstance().getNameStr(item.uid) + ":");
        text.setText(item.msg);
    }

    public synchronized void shutDownScrollText(ScrollText text, int channelType) {
        queue(channelType).clear();
        RelativeLayout layout = layouts.get(channelType);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public void removeHornLayout() {
        // Only forgets the layouts; queued messages stay.
        layouts.clear();
    }

    private LinkedList<MsgItem> queue(int channelType) {
        LinkedList<MsgItem> queue = queues.get(channelType);
        // The queue is made on first use, so a new channel type needs no set-up.
        if (queue == null) {
            queue = new LinkedList<>();
            queues.put(channelType, queue);
        }
        return queue;
    }
}
