/*
 * Forwards group-chat membership events to every registered GroupListener. There are two entry
 * points: notifyGroupCmd for command results given as a RoomGroupCmd with a RoomInfoCommand, and
 * notifyGroupPush for server pushes keyed by a numeric type. Both do nothing unless
 * ChatUIManager.enableChatUI() is true, and both map the event onto one of five private notify
 * methods: create, invite, kick, rename and quit. Each notify method drops events whose channel is
 * null or has an empty ID, then calls the listeners under the instance lock, over a copy of the
 * list. Registration and removal use the same lock. The IChatListener callback is left empty.
 */
package com.dalrolio.chatservice.chatui.listener;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.RoomGroupCmd;
import com.dalrolio.chatservice.model.RoomInfoCommand;
import com.dalrolio.chatservice.model.RoomPushData;
import com.dalrolio.chatservice.net.IChatListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupWrapper implements IChatListener {
    private static final String TAG = "GroupWrapper";
    private static volatile GroupWrapper sInstance = null;
    /**
     * Guarded by this. The list may hold the same listener more than once, since registration does
     * not check for duplicates.
     */
    private final List<GroupListener> mListeners;

    public static GroupWrapper getInstance() {
        return GroupWrapper.Instance.instance;
    }

    private GroupWrapper() {
        mListeners = new ArrayList<>();
    }

    private static class Instance {
        public static final GroupWrapper instance = new GroupWrapper();
    }

    @Override
    public void onReceiveChatCmd(RoomGroupCmd cmd, ChatChannel channel, MsgItem item) {
    }

    /**
     * cmd must not be null, because a switch on a null enum throws NullPointerException. Invite
     * and kick read info.members, so info must be non-null for them. Rename reads
     * channel.customName before the channel check, so channel must be non-null there. Other
     * commands are ignored.
     */
    public void notifyGroupCmd(RoomGroupCmd cmd, RoomInfoCommand info, ChatChannel channel) {
        if (ChatUIManager.enableChatUI()) {
            switch (cmd) {
                case ROOMGROUP_CREATE:
                    notifyGroupCreate(channel);
                    break;
                case ROOMGROUP_INVITE:
                    notifyGroupInvite(channel, info.members);
                    break;
                case ROOMGROUP_MODIFYNAME:
                    notifyGroupNameChange(channel, channel.customName);
                    break;
                case ROOMGROUP_KICK:
                    notifyGroupKick(channel, info.members);
                    break;
                case ROOMGROUP_QUIT:
                    notifyGroupQuit(channel);
                    break;
            }
        }
    }

    public void notifyGroupPush(RoomPushData data, ChatChannel channel) {
        if (ChatUIManager.enableChatUI()) {
            // The type picks the event. 101 is create and 102 is invite with no member list. 103
            // is kick, with data.msg as the member list, 104 is quit, and 105 is rename, with
            // data.msg as the new name. Any other type is ignored.
            switch (data.type) {
                case 101:
                    notifyGroupCreate(channel);
                    break;
                case 102:
                    notifyGroupInvite(channel, null);
                    break;
                case 103:
                    notifyGroupKick(channel, data.msg);
                    break;
                case 104:
                    notifyGroupQuit(channel);
                    break;
                case 105:
                    notifyGroupNameChange(channel, data.msg);
                    break;
            }
        }
    }

    private void notifyGroupCreate(ChatChannel channel) {
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            return;
        }
        // Listeners are called while the lock is held, over a copy of the list, so a callback
        // that registers or removes a listener takes effect from the next event.
        synchronized (this) {
            for (GroupListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onGroupCreate(channel.channelID, channel.channelType, channel.roomOwner);
                }
            }
        }
    }

    /**
     * uidLst is passed on as given and is null when the event comes from a push of type 102.
     */
    private void notifyGroupInvite(ChatChannel channel, String uidLst) {
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            return;
        }
        synchronized (this) {
            for (GroupListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onGroupInvite(channel.channelID, uidLst);
                }
            }
        }
    }

    private void notifyGroupKick(ChatChannel channel, String uidLst) {
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            return;
        }
        synchronized (this) {
            for (GroupListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onGroupKick(channel.channelID, uidLst);
                }
            }
        }
    }

    private void notifyGroupNameChange(ChatChannel channel, String name) {
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            return;
        }
        synchronized (this) {
            for (GroupListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onGroupRename(channel.channelID, name);
                }
            }
        }
    }

    private void notifyGroupQuit(ChatChannel channel) {
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            return;
        }
        synchronized (this) {
            for (GroupListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onGroupQuit(channel.channelID);
                }
            }
        }
    }

    /**
     * Adding the same listener twice makes it receive every event twice.
     */
    public void registerGroupListener(GroupListener listener) {
        if (listener != null) {
            synchronized (this) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Compares by identity and removes every occurrence, so one call undoes any number of
     * duplicate registrations.
     */
    public void removeGroupListener(GroupListener listener) {
        if (listener != null) {
            synchronized (this) {
                Iterator<GroupListener> iterator = this.mListeners.iterator();
                while (iterator.hasNext()) {
                    GroupListener listenerItem = iterator.next();
                    if (listenerItem == listener) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
