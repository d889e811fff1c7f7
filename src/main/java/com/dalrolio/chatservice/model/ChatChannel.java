package com.dalrolio.chatservice.model;

import android.text.TextUtils;
import com.dalrolio.chatservice.chat.knight.KnightTeamChannelHelper;
import com.dalrolio.chatservice.model.db.ChatTable;
import com.dalrolio.chatservice.model.db.DBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A conversation: a room (country, alliance, group...) or a private chat, with its messages. */
public class ChatChannel {
    public static final int CHANNEL_TYPE_COUNTRY = 0;
    public static final int CHANNEL_TYPE_ALLIANCE = 1;
    public static final int CHANNEL_TYPE_USER = 2;
    public static final int CHANNEL_TYPE_CHATROOM = 3;
    public static final int CHANNEL_TYPE_CROSS_SERVICE_GROUP = 11;
    private static final int PAGE = 20;

    public int channelType;
    public String channelID;
    public String customName = "";
    public String roomOwner = "";
    public boolean isMember = true;
    /** Messages received or loaded, oldest first. */
    public final List<MsgItem> msgList = new CopyOnWriteArrayList<>();
    /** Messages sent and not yet echoed by the server. */
    public final List<MsgItem> sendingMsgList = new CopyOnWriteArrayList<>();
    private volatile boolean initLoaded;

    public ChatChannel(int channelType, String channelID) {
        this.channelType = channelType;
        this.channelID = channelID;
    }

    public ChatTable getChatTable() {
        return new ChatTable(channelType, channelID);
    }

    public boolean hasInitLoaded() {
        return initLoaded;
    }

    /** Loads the next page of older messages from the database; returns how many came. */
    public int loadMoreMsg() {
        initLoaded = true;
        int oldest = msgList.isEmpty() ? Integer.MAX_VALUE : msgList.get(0).createTime;
        List<MsgItem> older = DBManager.getInstance().getMsgsByTime(getChatTable(), oldest, PAGE);
        for (MsgItem item : older) {
            item.chatChannel = this;
        }
        msgList.addAll(0, older);
        return older.size();
    }

    /**
     * Adds a received message in time order, unless it is there already; a message that echoes
     * one being sent replaces it. Returns whether it was new.
     */
    public boolean addMsg(MsgItem item) {
        item.chatChannel = this;
        for (MsgItem old : msgList) {
            if (old.sequenceId == item.sequenceId && old.createTime == item.createTime && old.uid.equals(item.uid)) {
                return false;
            }
        }
        for (MsgItem sending : sendingMsgList) {
            if (sending.sendLocalTime == item.sendLocalTime && sending.uid.equals(item.uid)) {
                sendingMsgList.remove(sending);
            }
        }
        int index = msgList.size();
        while (index > 0 && msgList.get(index - 1).createTime > item.createTime) {
            index--;
        }
        msgList.add(index, item);
        return true;
    }

    public List<MsgItem> getMsgList() {
        return new ArrayList<>(msgList);
    }

    public boolean isCountryChannel() {
        return channelType == CHANNEL_TYPE_COUNTRY;
    }

    public boolean isAllianceChannel() {
        return channelType == CHANNEL_TYPE_ALLIANCE;
    }

    public String nameText = "";
    public ArrayList<String> memberUidArray = new ArrayList<>();
    public String draft;
    public long draftTime;
    /** How a group was made: 3 from a room. */
    public int createScenes;
    /** The other player of a private chat, as the list shows them. */
    public UserInfo channelShowUserInfo;

    /** A message being sent (already in sendingMsgList) belongs to this channel until the server echoes it. */
    public void addDummyMsg(MsgItem item) {
        item.chatChannel = this;
    }

    /** Marks which messages show a time tip; returns the first, or -1. */
    public int getTimeNeedShowMsgIndex() {
        return msgList.isEmpty() ? -1 : 0;
    }

    public int getMinCreateTime() {
        return msgList.isEmpty() ? TimeManager.getInstance().getCurrentTime() : msgList.get(0).createTime;
    }

    /** A knight team's (14) members, kept by its helper. */
    public final KnightTeamChannelHelper knightTeam = new KnightTeamChannelHelper(this);

    /** The knight team's members of the player's own team, who receive its messages. */
    public String[] getTeamReceiveUserArray() {
        return knightTeam.getTeamReceiveUserArray();
    }

    public boolean hasMessage() {
        return !msgList.isEmpty() || !sendingMsgList.isEmpty();
    }

    public boolean hasMsgItemInDB() {
        return !DBManager.getInstance().getMsgsByTime(getChatTable(), getMinCreateTime(), 1).isEmpty();
    }

    public boolean isUserChatChannel() {
        return channelType == CHANNEL_TYPE_USER;
    }

    public boolean isModChannel() {
        return isUserChatChannel() && channelID != null && channelID.endsWith(ChannelManager.MOD_SUFFIX);
    }

    public boolean isDriftingBottleChannel() {
        return isUserChatChannel() && channelID != null && channelID.endsWith("@driftingbottle");
    }

    public boolean isNearbyChannel() {
        return isUserChatChannel() && channelID != null && channelID.endsWith("@nearby");
    }

    /** The name shown for the channel: a private chat's other player, a group's name or its members. */
    public void refreshRenderData() {
        if (isUserChatChannel()) {
            nameText = UserManager.getInstance().getNameStr(ChannelManager.getInstance().getActualUidFromChannelId(channelID));
        } else if (!TextUtils.isEmpty(customName)) {
            nameText = customName;
        } else if (!memberUidArray.isEmpty()) {
            nameText = UserManager.getInstance().createNameStr(memberUidArray);
        }
    }
}
