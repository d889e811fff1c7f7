/*
 * Sends chat message events to every registered MessageListener: a message sent, marquee text, new
 * messages, more messages loaded, and messages deleted. The static notify helpers act only when
 * ChatUIManager.enableChatUI() is true and then call the singleton. The instance methods do no
 * such check and always dispatch. Each dispatch logs the event, then calls the listeners while
 * holding the instance lock, over a copy of the list. Registration and removal take the same lock,
 * so they wait while a dispatch is in progress unless they are called from a callback on the same
 * thread.
 */
package com.dalrolio.chatservice.chatui.listener;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageWrapper {
    private static final String TAG = "MessageWrapper";
    /**
     * Guarded by this; duplicates are kept, as registration does not check for them.
     */
    private final List<MessageListener> mListeners;

    public static MessageWrapper getInstance() {
        return Instance.instance;
    }

    private MessageWrapper() {
        mListeners = new ArrayList<>();
    }

    private static class Instance {
        public static final MessageWrapper instance = new MessageWrapper();
    }

    public void onMessageSend(ChatChannel channel, MsgItem item) {
        SDKLog.d(TAG, "onMessageSend");
        // Callbacks run under the lock, over a copy of the list, so a callback that registers or
        // removes a listener takes effect from the next event.
        synchronized (this) {
            Iterator iterator = new ArrayList<>(mListeners).iterator();
            while (iterator.hasNext()) {
                MessageListener listener = (MessageListener) iterator.next();
                if (listener != null) {
                    listener.onMessageSend(channel, item);
                }
            }
        }
    }

    /**
     * 跑马灯消息推送
     *
     * @param item 消息内容
     */
    public void onScrollText(MsgItem item) {
        SDKLog.d(TAG, "onScrollText");
        synchronized (this) {
            Iterator iterator = new ArrayList<>(mListeners).iterator();
            while (iterator.hasNext()) {
                MessageListener listener = (MessageListener) iterator.next();
                if (listener != null) {
                    listener.onScrollText(item);
                }
            }
        }
    }

    /**
     * 新消息推送
     *
     * @param channel 频道
     */
    public void onReceive(ChatChannel channel) {
        SDKLog.d(TAG, "onReceive");
        synchronized (this) {
            Iterator iterator = new ArrayList<>(mListeners).iterator();
            while (iterator.hasNext()) {
                MessageListener listener = (MessageListener) iterator.next();
                if (listener != null) {
                    listener.onReceive(channel);
                }
            }
        }
    }

    /**
     * 加载更多消息
     *
     * @param channel 频道
     */
    public void onLoadMore(ChatChannel channel) {
        SDKLog.d(TAG, "onLoadMore");
        synchronized (this) {
            Iterator iterator = new ArrayList<>(mListeners).iterator();
            while (iterator.hasNext()) {
                MessageListener listener = (MessageListener) iterator.next();
                if (listener != null) {
                    listener.onLoadMore(channel);
                }
            }
        }
    }

    /**
     * Has no enableChatUI check, so a caller that needs one must do it before calling.
     */
    public void onMessageDelete(String channelId, int channelType) {
        SDKLog.d(TAG, "onMessageDelete channelId:" + channelId + ", channelType:" + channelType);
        synchronized (this) {
            Iterator iterator = new ArrayList<>(mListeners).iterator();
            while (iterator.hasNext()) {
                MessageListener listener = (MessageListener) iterator.next();
                if (listener != null) {
                    listener.onMessageDelete(channelId, channelType);
                }
            }
        }
    }

    /**
     * Registering the same listener twice makes it receive each event twice.
     */
    public void registerMessageListener(MessageListener listener) {
        if (listener != null) {
            synchronized (this) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Matches by identity and removes every occurrence of the listener.
     */
    public void removeMessageListener(MessageListener listener) {
        if (listener != null) {
            synchronized (this) {
                Iterator iterator = this.mListeners.iterator();
                while (iterator.hasNext()) {
                    MessageListener listenerItem = (MessageListener) iterator.next();
                    if (listenerItem == listener) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Whether the UI is enabled is read on each call, so events are dropped while it is disabled
     * and are not queued.
     */
    public static void notifyMessageSend(ChatChannel channel, MsgItem item) {
        if (ChatUIManager.enableChatUI()) {
            MessageWrapper.getInstance().onMessageSend(channel, item);
        }
    }

    public static void notifyScrollText(MsgItem item) {
        if (ChatUIManager.enableChatUI()) {
            MessageWrapper.getInstance().onScrollText(item);
        }
    }

    /**
     * Each positive count sends one onLoadMore, always in this order: the given channel, then the
     * country system channel, then the alliance system channel. Example: newAppend 5,
     * newCountryAppend 0 and newAllianceAppend 2 give two calls, first for channel and then for
     * the alliance system channel. A zero or negative count sends nothing.
     */
    public static void notifyLoadMore(ChatChannel channel, int newAppend, int newCountryAppend, int newAllianceAppend) {
        if (ChatUIManager.enableChatUI()) {
            if (newAppend > 0) {
                MessageWrapper.getInstance().onLoadMore(channel);
            }
            if (newCountryAppend > 0) {
                MessageWrapper.getInstance().onLoadMore(ChannelManager.getInstance().getCountrySysChannel());
            }
            if (newAllianceAppend > 0) {
                MessageWrapper.getInstance().onLoadMore(ChannelManager.getInstance().getAllianceSysChannel());
            }
        }
    }

}
