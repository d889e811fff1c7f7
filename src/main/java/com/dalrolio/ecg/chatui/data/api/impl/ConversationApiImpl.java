/*
 * Builds the chat UI's conversation data from ChannelManager channels and DBManager history, and
 * turns message events into stream notifications. init registers this instance with MessageWrapper
 * and destroy unregisters it. Between those two calls, received, loaded, sent and deleted messages
 * push conversation ids into the chat subject, and horn-style messages go into the scroll subject.
 * Each query either runs its builder right away and wraps the result in a Single, or, when the
 * ecg_chat_load_thread_opt_android switch is on, hands the same builder to the inner wrapper,
 * which defers it to the RxJava io scheduler. Resolving a channel that has not finished its first
 * load calls loadMoreMsg on it, so queries can start loads as a side effect.
 */
package com.dalrolio.ecg.chatui.data.api.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.chatfloat.ChatFloatManager;
import com.dalrolio.chatservice.chatui.database.ChatDBManager;
import com.dalrolio.chatservice.chatui.helper.BlockHelper;
import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.helper.LastMessageHelper;
import com.dalrolio.chatservice.chatui.listener.MessageListener;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.PresetStatementManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.chatservice.model.TeamInfo;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.AllianceConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.AllianceSystemConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.BaseConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.BattleConversion;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.Conversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.ConversationList;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.CountryConversion;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.CountrySystemConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.GlobalConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.LocalConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.SystemConversation;
import com.dalrolio.ecg.chatui.data.utils.WrapUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Serves as the public ConversationApi and as the MessageListener fed by MessageWrapper, so one
 * instance owns both the query side and the event streams.
 */
public class ConversationApiImpl implements ConversationApi, MessageListener {
    private static final String TAG = "ConversationApiImpl";
    /**
     * Emits the ids of conversations whose content changed. A PublishSubject only delivers to
     * observers subscribed at the moment of emission, so a UI that subscribes late misses earlier
     * ids.
     */
    private final Subject<String> mSubject = PublishSubject.create();
    /**
     * Emits MsgItem objects for scrolling text. It is fed by onScrollText and by horn messages
     * sent through onMessageSend.
     */
    private final Subject<Object> mScrollSubject = PublishSubject.create();
    /**
     * Holds the deferred variants of the queries; as an inner class it calls back into this
     * instance's private builders.
     */
    private final ConversationApiImplWrapper mWrapper = new ConversationApiImplWrapper();

    @Override
    public void init() {
        // Without this registration none of the listener callbacks below fire, and both subjects
        // stay silent.
        MessageWrapper.getInstance().registerMessageListener(this);
    }

    @Override
    public void destroy() {
        // Pairs with init. The subjects are not completed here, so existing subscribers stay
        // attached but receive no further events.
        MessageWrapper.getInstance().removeMessageListener(this);
    }

    @Override
    public Subject getChatSubject() {
        return mSubject;
    }

    @Override
    public Subject getScrollSubject() {
        return mScrollSubject;
    }

    @Override
    public void enterConversation(String channelId, int channelType) {
        // Only channel types 5 and 6 have an effect; see enterConversationImpl.
        enterConversationImpl(channelId, channelType);
    }

    /**
     * Leaving a conversation touches no listener or channel state in this class.
     */
    @Override
    public void exitConversation(String channelId, int channelType) {

    }

    @Override
    public boolean hasBattleConversation() {
        return ChatServiceController.getInstance().needShowBattleFieldChannel();
    }

    @Override
    public boolean hasAllianceConversation() {
        UserInfo currentPlayer = UserManager.getInstance().getCurrentUser();
        // Both a missing current user and an empty or null allianceId yield false.
        return currentPlayer != null && !TextUtils.isEmpty(currentPlayer.allianceId);
    }

    @Override
    public boolean hasWorldChpTeamConversation() {
        TeamInfo teamInfo = ChatServiceController.getTeamInfo();
        return teamInfo != null && teamInfo.isTeamMode();
    }

    @Override
    public Single<IConversationList> querySingleConversationList() {
        // With the switch on, the list is built lazily on the io scheduler once subscribed.
        // Otherwise it is built synchronously on the caller's thread before the Single exists, so
        // the database reads happen right here.
        if (SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleConversationList();
        }
        return Single.just(getConversationList());
    }

    @Override
    public Single<IConversationList> querySingleBlockConversationList() {
        if (SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleBlockConversationList();
        }
        return Single.just(getBlockConversationList());
    }

    @Override
    public Single<IConversationList> querySingleModConversationList() {
        if (SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleModConversationList();
        }
        return Single.just(getModConversationList());
    }

    @Override
    public Single<IConversationList> querySingleCustomConversationList() {
        if (SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleCustomConversationList();
        }
        return Single.just(getCustomConversationList());
    }

    @Override
    public Single<IConversation> querySingleConversation(String channelId, int channelType) {
        if (SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleConversation(channelId, channelType);
        }
        IConversation conversation = getConversation(channelId, channelType);
        // The synchronous path reports an unknown conversation as an error instead of emitting
        // null. On the switched path, RxJava 2 turns a null passed to onSuccess into a
        // NullPointerException error, so subscribers see an error on both paths.
        if (conversation == null) {
            return Single.error(new NullPointerException("No conversation " + channelId));
        }
        return Single.just(conversation);
    }

    @Override
    public Single<Boolean> querySingleMoreMessage(String channelId, int channelType) {
        if (SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleMoreMessage(channelId, channelType);
        }
        // getMoreMessage starts a database load, so on this path the load runs immediately on the
        // calling thread.
        return Single.just(getMoreMessage(channelId, channelType));
    }

    @Override
    public Single<List<PresetStatement>> queryPresetStatementList() {
        // Not gated by the switch: the preset list is always fetched synchronously.
        return Single.just(PresetStatementManager.getPresetStatement());
    }

    @Override
    public void onMessageSend(ChatChannel chatChannel, MsgItem msgItem) {
        notifyMessageSend(chatChannel, msgItem);
    }

    @Override
    public void onScrollText(MsgItem msgItem) {
        notifyScrollText(msgItem);
    }

    @Override
    public void onReceive(ChatChannel channel) {
        // Receiving new messages and finishing a history load both just signal that the channel's
        // conversation changed.
        notifyConversation(channel);
    }

    @Override
    public void onLoadMore(ChatChannel channel) {
        notifyConversation(channel);
    }

    @Override
    public void onMessageDelete(String conversationId, int channelType) {
        if (mSubject != null) {
            // The id is forwarded exactly as the listener supplied it, without going through
            // WrapUtils.wrapConversationId as the other notifications do.
            mSubject.onNext(conversationId);
        }
    }

    /**
     * Builds the main list in a fixed order: system, country, then the optional battle, alliance,
     * global and local entries, then one entry per message channel. The system and country entries
     * are added unconditionally.
     */
    private IConversationList getConversationList() {
        SDKLog.d(TAG, "getConversationList ");
        List<IConversation> list = new ArrayList<>();

        list.add(getSystemConversation());

        list.add(getCountryConversation());

        if (hasBattleConversation()) {
            list.add(getBattleConversation());
        }

        if (hasAllianceConversation()) {
            IConversation allianceConversation = getAllianceConversation();
            // hasAllianceConversation only checks the user's allianceId while the alliance channel
            // may still be null, so a null result is filtered out.
            if (allianceConversation != null) {
                list.add(allianceConversation);
            }
        }

        if (GlobalConversation.hasConversation()) {
            list.add(getGlobalConversation());
        }

        if (LocalConversation.hasConversation()) {
            list.add(getLocalConversation());
        }

        list.addAll(getMessageConversation());
        return new ConversationList(list);
    }

    /**
     * Puts the country system, global and local entries in unconditionally, adds the alliance
     * system entry when it exists, then appends message and mod channels. msgChannels only sizes
     * the list: the message-channel count plus four fixed entries. getMessageConversation fetches
     * the channels again.
     */
    private IConversationList getCustomConversationList() {
        SDKLog.d(TAG, "getCustomConversationList ");
        List<ChatChannel> msgChannels = getAllMsgChannels("message");
        List<IConversation> list = new ArrayList<>(msgChannels.size() + 4);

        list.add(getCountrySystemConversation());

        if (hasAllianceConversation()) {
            IConversation allianceSystemConversation = getAllianceSystemConversation();
            // Only reached when the user has an alliance; the alliance system channel itself may
            // still be missing.
            if (allianceSystemConversation != null) {
                list.add(allianceSystemConversation);
            }
        }

        // Unlike getConversationList, global and local are added here without checking
        // hasConversation.
        list.add(getGlobalConversation());
        list.add(getLocalConversation());
        list.addAll(getMessageConversation());
        list.addAll(getModConversations());

        return new ConversationList(list);
    }

    /**
     * Turns message channels into conversations. It skips null or message-less channels and keeps
     * only the first channel for each id.
     */
    private List<IConversation> getMessageConversation() {
        SDKLog.d(TAG, "getMessageConversation ");
        List<ChatChannel> msgChannels = getAllMsgChannels("message");
        List<IConversation> list = new ArrayList<>(msgChannels.size());
        // Unread @-mention states for all channels are read in one query up front, not per
        // channel.
        Map<String, Boolean> atMap = ChatDBManager.queryUnreadAtMessageState(msgChannels);
        HashSet<String> channelIdSet = new HashSet<>(msgChannels.size());

        for (ChatChannel channel : msgChannels) {
            if (channel == null || !channel.hasMessage()) {
                continue;
            }
            String channelId = channel.channelID;
            // Deduplicates by channelID. If two channels both carry id "a", only the first in list
            // order becomes a conversation. Channels with an empty or null id are dropped.
            if (TextUtils.isEmpty(channelId) || channelIdSet.contains(channelId)) {
                continue;
            }
            channelIdSet.add(channelId);

            boolean hasMoreMessage = hasMoreMessage(channel);
            // A channel missing from atMap, or mapped to null, counts as having no mention.
            boolean hasAtMessage = atMap.containsKey(channelId) && Boolean.TRUE.equals(atMap.get(channelId));
            SDKLog.d(TAG, "channelId: " + channelId + ", hasMore: " + hasMoreMessage + ", hasAtMessage:" + hasAtMessage);
            list.add(new Conversation(channel, hasMoreMessage, hasAtMessage));
        }
        return list;
    }

    /**
     * getAllMsgChannels already drops null entries. Every blocked channel is included, without the
     * hasMessage and duplicate-id filters that the main list applies.
     */
    private IConversationList getBlockConversationList() {
        SDKLog.d(TAG, "getBlockConversationList ");
        List<ChatChannel> msgChannels = getAllMsgChannels("message");
        List<IConversation> list = new ArrayList<>(msgChannels.size());

        for (ChatChannel channel : msgChannels) {
            if (BlockHelper.isBlock(channel)) {
                list.add(new Conversation(channel));
            }
        }
        return new ConversationList(list);
    }


    /**
     * Mod channels are wrapped without more-message or mention flags, through the single-argument
     * Conversation constructor.
     */
    private List<IConversation> getModConversations() {
        SDKLog.d(TAG, "getModConversations ");
        List<ChatChannel> modChannels = getAllMsgChannels("mod");
        List<IConversation> list = new ArrayList<>(modChannels.size());

        for (ChatChannel channel : modChannels) {
            if (channel == null) {
                continue;
            }
            list.add(new Conversation(channel));
        }
        return list;
    }

    private IConversationList getModConversationList() {
        return new ConversationList(getModConversations());
    }


    /**
     * Combines both system channels into one entry. The alliance part is null when no alliance
     * system channel exists and is passed on as is.
     */
    private IConversation getSystemConversation() {
        IConversation countrySystemConversation = getCountrySystemConversation();
        IConversation allianceSystemConversation = getAllianceSystemConversation();
        return new SystemConversation(countrySystemConversation, allianceSystemConversation);
    }

    private IConversation getCountrySystemConversation() {
        // Type 0 sends getChatChannel into its system branch, which resolves the channel by this
        // id.
        ChatChannel channel = getChatChannel("country_system_conversation_id", 0);
        boolean hasMoreMessage = hasMoreMessage(channel);
        return new CountrySystemConversation(channel, hasMoreMessage);
    }

    private IConversation getAllianceSystemConversation() {
        ChatChannel channel = getChatChannel("alliance_system_conversation_id", 0);
        // Returns null instead of a conversation without a channel, so callers must check the
        // result.
        if (channel == null) {
            return null;
        }
        boolean hasMoreMessage = hasMoreMessage(channel);
        return new AllianceSystemConversation(channel, hasMoreMessage);
    }

    private IConversation getBattleConversation() {
        // The channel is used as returned; hasMoreMessage yields false if it is null.
        ChatChannel channel = ChannelManager.getInstance().getBattleFieldChannel();
        boolean hasMoreMessage = hasMoreMessage(channel);
        boolean hasAtMessage = ChatDBManager.hasUnreadAtMessage(channel);
        return new BattleConversion(channel, hasMoreMessage, hasAtMessage);
    }

    private IConversation getCountryConversation() {
        // The field is read directly instead of going through getChatChannel, so no initial load
        // is triggered here.
        ChatChannel channel = ChannelManager.getInstance().countryChannel;
        boolean hasMoreMessage = hasMoreMessage(channel);
        boolean hasAtMessage = ChatDBManager.hasUnreadAtMessage(channel);
        return new CountryConversion(channel, hasMoreMessage, hasAtMessage);
    }

    private IConversation getAllianceConversation() {
        ChatChannel channel = ChannelManager.getInstance().allianceChannel;
        if (channel != null) {
            boolean hasMoreMessage = hasMoreMessage(channel);
            boolean hasAtMessage = ChatDBManager.hasUnreadAtMessage(channel);
            return new AllianceConversation(channel, hasMoreMessage, hasAtMessage);
        }
        return null;
    }

    private IConversation getGlobalConversation() {
        // Looked up through getChannel with the conversation's own id, bypassing getChatChannel,
        // so no initial load is triggered.
        ChatChannel channel = ChannelManager.getInstance().getChannel(12, GlobalConversation.getConversationId());
        return new GlobalConversation(channel);
    }

    private IConversation getLocalConversation() {
        ChatChannel channel = ChannelManager.getInstance().getChannel(13, LocalConversation.getConversationId());
        return new LocalConversation(channel);
    }

    /**
     * The five fixed ids each map to their dedicated builder whatever channelType says. Any other
     * id is resolved by channelType and wrapped generically, with the mention flag always false.
     */
    private IConversation getConversation(String channelId, int channelType) {
        IConversation conversation = null;
        if ("system_conversation_id".equals(channelId)) {
            conversation = getSystemConversation();

        } else if ("global_conversation_id".equals(channelId)) {
            conversation = getGlobalConversation();

        } else if ("local_conversation_id".equals(channelId)) {
            conversation = getLocalConversation();

        } else if ("country_system_conversation_id".equals(channelId)) {
            conversation = getCountrySystemConversation();

        } else if ("alliance_system_conversation_id".equals(channelId)) {
            // May be null, which querySingleConversation turns into an error.
            conversation = getAllianceSystemConversation();
        } else {
            ChatChannel chatChannel = getChatChannel(channelId, channelType);
            boolean hasMoreMessage = hasMoreMessage(chatChannel);
            SDKLog.d(TAG, "channelId: " + channelId + ", hasMore: " + hasMoreMessage);
            conversation = BaseConversation.wrap(chatChannel, hasMoreMessage, false);
        }
        SDKLog.d(TAG, "getConversation:channelId: " + channelId + "conversation:" + conversation + "\n" + (conversation != null ? conversation.getMessages().size() : 0));
        return conversation;
    }

    /**
     * Maps a channel type to its ChannelManager accessor. Types without a dedicated case go
     * through ConversationType.toChannelType together with the id. Type 0 only knows the two
     * system ids, so any other id with type 0 yields null.
     */
    private ChatChannel getChatChannel(String channelId, int channelType) {
        ChatChannel channel = null;
        switch (channelType) {
            case 0:
                // system conversations are resolved by their id
                if ("country_system_conversation_id".equals(channelId)) {
                    channel = ChannelManager.getInstance().getCountrySysChannel();
                } else if ("alliance_system_conversation_id".equals(channelId)) {
                    channel = ChannelManager.getInstance().getAllianceSysChannel();
                }
                break;
            case 1:
                channel = ChannelManager.getInstance().getCountryChannel();
                break;
            case 2:
                channel = ChannelManager.getInstance().getAllianceChannel();
                break;
            case 1000:
                channel = ChannelManager.getInstance().getSaCampChannel();
                break;
            case 1001:
                channel = ChannelManager.getInstance().getSectForceChannel();
                break;
            case 1002:
                channel = ChannelManager.getInstance().getBattleChannel();
                break;
            case 1003:
                channel = ChannelManager.getInstance().getBattleCampChannel();
                break;
            default:
                channel = ChannelManager.getInstance().getChannel(ConversationType.toChannelType(channelType), channelId);
                break;
        }
        // A channel that has not completed its first load is asked to load messages before it is
        // returned, so every lookup through here can start a load.
        if (channel != null && !channel.hasInitLoaded()) {
            SDKLog.d(TAG, "channelId: " + channelId + ", loadMoreMsg");
            channel.loadMoreMsg();
        }
        return channel;
    }

    private void enterConversationImpl(String channelId, int channelType) {
        SDKLog.d(TAG, "channelId: " + channelId + ", type: " + channelType);
        // Only types 6 and 5 request a random chat room: 6 passes an empty language and 5 passes
        // the configured game language. Other types do nothing.
        if (channelType == 6) {
            //开始匹配
            WebSocketManager.getInstance().getRandomChatRoomId("");
        } else if (channelType == 5) {
            WebSocketManager.getInstance().getRandomChatRoomId(ConfigManager.getInstance().gameLang);
        }
    }

    /**
     * Returns a new list. A null or empty result from ChannelManager becomes an empty list, and
     * null entries are dropped.
     */
    private List<ChatChannel> getAllMsgChannels(String type) {
        List<ChatChannel> msgChannels = ChannelManager.getInstance().getAllMsgChannelById(type);
        if (msgChannels == null || msgChannels.isEmpty()) {
            return new ArrayList<>();
        }
        List<ChatChannel> list = new ArrayList<>(msgChannels.size());
        for (ChatChannel channel : msgChannels) {
            if (channel != null) {
                // Channels that have not had their initial load start loading here, so merely
                // listing channels also loads them.
                if (!channel.hasInitLoaded()) {
                    channel.loadMoreMsg();
                }
                list.add(channel);
            }
        }
        SDKLog.d(TAG, "channelId:" + type + ", size:" + list.size());
        return list;
    }

    /**
     * Decides whether history exists beyond the messages already loaded for the channel, measured
     * from its min create time.
     */
    private boolean hasMoreMessage(ChatChannel channel) {
        if (channel == null || isLimitMessage(channel)) { // 频道消息超过上限，直接返回
            return false;
        }
        // Single chats ask DBManager for one message relative to getMinCreateTime, and any result
        // means more. Other channels request a time range with 20 passed as given, and any
        // non-null range means more.
        if (WrapUtils.isSingleChat(channel)) {
            List<MsgItem> msgsByTime = DBManager.getInstance().getMsgsByTime(channel.getChatTable(), channel.getMinCreateTime(), 1);
            return msgsByTime != null && !msgsByTime.isEmpty();
        } else {
            return DBManager.getInstance().getHistoryTimeRange(channel.getChatTable(), channel.getMinCreateTime(), 20) != null;
        }
    }

    /**
     * Type 0 goes to the system handler, types 5 and 6 never load more, and all other types load
     * from the database for the resolved channel. A true result means a load was started, not that
     * rows were found.
     */
    private boolean getMoreMessage(String channelId, int channelType) {
        if (channelType == 0) {
            return getMoreSysMessageImpl(channelId, channelType);
        } else if (6 == channelType) {
            return false;
        } else if (5 == channelType) {
            return false;
        }
        return getMoreMessageImpl(channelId, channelType);
    }

    private boolean getMoreSysMessageImpl(String channelId, int channelType) {
        // Returns false for any non-zero type, whatever the id.
        if (channelType != 0) {
            return false;
        }
        if ("country_system_conversation_id".equals(channelId)) {
            return getMoreMessageImpl("country_system_conversation_id", channelType);
        } else if ("alliance_system_conversation_id".equals(channelId)) {
            return getMoreMessageImpl("alliance_system_conversation_id", channelType);
        } else if ("system_conversation_id".equals(channelId)) {
            // Both lookups run before the results are combined, so the combined system entry loads
            // history on both channels even when the first already returned true.
            boolean countryMore = getMoreMessageImpl("country_system_conversation_id", channelType);
            boolean allianceMore = getMoreMessageImpl("alliance_system_conversation_id", channelType);
            return countryMore || allianceMore;
        }
        return false;
    }

    /**
     * Returns true whenever the channel exists and is under its cap. The database load is
     * requested with -1, -1, the channel's min create time and true, passed as given.
     */
    private boolean getMoreMessageImpl(String channelId, int channelType) {
        ChatChannel channel = getChatChannel(channelId, channelType);
        if (channel == null || isLimitMessage(channel)) {
            return false;
        }
        SDKLog.d(TAG, "getMoreMessageImpl" + channel.hasMsgItemInDB());
        ChannelManager.getInstance().loadMoreMsgFromDB(channel, -1, -1, channel.getMinCreateTime(), true);
        return true;
    }

    /**
     * Only channel types 10 and 8 are capped, each by its own limit from the chatui ConfigManager
     * rather than the model ConfigManager imported above. The test is strictly greater: with a
     * limit of 200, a list of 200 messages is not at the limit and 201 is. A null msgList counts
     * as under the limit.
     */
    private boolean isLimitMessage(ChatChannel chatChannel) {
        if (chatChannel == null) {
            return false;
        }

        if (chatChannel.channelType == 10) {
            int countrySysMaxMessageCount = com.dalrolio.ecg.chatui.manager.ConfigManager.getCountrySysMaxMessageCount();
            return chatChannel.msgList != null && chatChannel.msgList.size() > countrySysMaxMessageCount;
        }

        if (chatChannel.channelType == 8) {
            int allianceSysMaxMessageCount = com.dalrolio.ecg.chatui.manager.ConfigManager.getAllianceSysMaxMessageCount();
            return chatChannel.msgList != null && chatChannel.msgList.size() > allianceSysMaxMessageCount;
        }
        return false;
    }

    /**
     * Runs in order: emit the wrapped id if it is non-empty; then, when the sync switch is on,
     * post the channel's last message to the game; then, for channel type 14, forward the last
     * message to ChatFloatManager. The type 14 step passes the last message even if it is null.
     */
    private void notifyConversation(ChatChannel channel) {
        if (channel != null) {
            String conversationId = WrapUtils.wrapConversationId(channel);
            if (!TextUtils.isEmpty(conversationId)) {
                SDKLog.d(TAG, "notifyConversation conversationId:" + conversationId);
                mSubject.onNext(conversationId);
            }
            if (SwitchManager.isEnable("sync_game_other_tab_latest_message")) {
                MsgItem msgItem = LastMessageHelper.getLastMessage(channel);
                if (msgItem != null) {
                    ChatServiceController.getInstance().postLatestChatMessage(msgItem);
                }
            }
            if (channel.channelType == 14) {
                MsgItem item = LastMessageHelper.getLastMessage(channel);
                ChatFloatManager.getInstance().notifyKnightTeamLatestMessage(channel, item);
            }
        }
    }

    private void notifyMessageSend(ChatChannel chatChannel, MsgItem msgItem) {
        if (chatChannel != null) {
            String conversationId = WrapUtils.wrapConversationId(chatChannel);
            if (!TextUtils.isEmpty(conversationId)) {
                SDKLog.d(TAG, "conversationId:" + conversationId);
                mSubject.onNext(conversationId);
            }

            // Horn messages, whether flagged on the item or recognised by CommonMessageHelper as
            // common horns, also go to the scroll stream.
            if (msgItem != null && (msgItem.isHornMessage() || CommonMessageHelper.isCommonHorn(msgItem))) {
                notifyScrollText(msgItem);
            }
            // The sent item itself is posted here, not the channel's last message as in
            // notifyConversation.
            if (SwitchManager.isEnable("sync_game_other_tab_latest_message") && msgItem != null) {
                ChatServiceController.getInstance().postLatestChatMessage(msgItem);
            }
            if (chatChannel.channelType == 14) {
                ChatFloatManager.getInstance().notifyKnightTeamLatestMessage(chatChannel, msgItem);
            }
        }
    }

    private void notifyScrollText(MsgItem msgItem) {
        // RxJava 2 subjects reject null values, hence the guard.
        if (msgItem != null) {
            SDKLog.d(TAG, "notifyScrollText");
            mScrollSubject.onNext(msgItem);
        }
    }

    /**
     * Each method wraps the matching builder in Single.create and subscribes on Schedulers.io.
     * Nothing is built until subscription, each subscription rebuilds the result, and the thread
     * results are observed on is left to the caller.
     */
    private class ConversationApiImplWrapper {
        public Single<IConversationList> querySingleConversationList() {
            return Single.<IConversationList>create(emitter -> emitter.onSuccess(getConversationList())).subscribeOn(Schedulers.io());
        }

        public Single<IConversationList> querySingleBlockConversationList() {
            return Single.<IConversationList>create(emitter -> emitter.onSuccess(getBlockConversationList())).subscribeOn(Schedulers.io());
        }

        public Single<IConversationList> querySingleModConversationList() {
            return Single.<IConversationList>create(emitter -> emitter.onSuccess(getModConversationList())).subscribeOn(Schedulers.io());
        }

        public Single<IConversationList> querySingleCustomConversationList() {
            return Single.<IConversationList>create(emitter -> emitter.onSuccess(getCustomConversationList())).subscribeOn(Schedulers.io());
        }

        public Single<IConversation> querySingleConversation(String channelId, int channelType) {
            return Single.<IConversation>create(emitter -> emitter.onSuccess(getConversation(channelId, channelType))).subscribeOn(Schedulers.io());
        }

        public Single<Boolean> querySingleMoreMessage(String conversationId, int channelType) {
            // Because of subscribeOn, the database load inside getMoreMessage runs on an io
            // thread, once for each subscriber.
            return Single.<Boolean>create(emitter -> emitter.onSuccess(getMoreMessage(conversationId, channelType))).subscribeOn(Schedulers.io());
        }
    }
}
