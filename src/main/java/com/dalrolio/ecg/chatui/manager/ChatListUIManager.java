/*
 * Singleton that tracks which conversation the chat screen shows and remembers, per conversation
 * type, where the message list was scrolled. setCurrentConversation stores the type, id and source
 * flag that the getters read. clear or clearAll drop them and reset the controller's current
 * channel id. saveChatPosition records the first visible message's id and its top offset.
 * restoreChatPosition later finds that id in the new message list and scrolls to it, or to the
 * last message when nothing matches. scrollToBottom discards the saved position for its type.
 */
package com.dalrolio.ecg.chatui.manager;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

import java.util.List;

/**
 * 聊天列表页面状态管理
 */
public class ChatListUIManager {

    private static final String TAG = "ChatListUIManager";

    /**
     * Null until setCurrentConversation runs and again after clear or clearAll; each getter
     * returns its own default in that case.
     */
    private ConversationEntry mCurrent;

    /**
     * Saved positions are keyed by conversation type, not id, so conversations of the same type
     * share one slot.
     */
    private SparseArray<ChatPosition> mChatPositionMap = new SparseArray<>();

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization runs that creation once.
     */
    private static class Instance {
        public static ChatListUIManager instance = new ChatListUIManager();
    }

    public static ChatListUIManager getInstance() {
        return Instance.instance;
    }

    private ChatListUIManager() {

    }

    /**
     * 设置当前会话
     */
    public void setCurrentConversation(int conversationType, String conversationId, int flagFrom) {
        this.mCurrent = new ConversationEntry(conversationType, conversationId, flagFrom);
        SDKLog.d(TAG, "setCurrentConversation " + this.mCurrent);
    }

    /**
     * 当前会话类型
     */
    public int getCurrentConversationType() {
        // With no current conversation the type defaults to 1, while hasCurrentConversationType
        // reports false in the same case.
        if(mCurrent == null) {
            return 1;
        }
        return mCurrent.conversationType;
    }

    public boolean hasCurrentConversationType() {
        if(mCurrent == null) {
            return false;
        }
        // Only a positive type counts; 0 or a negative value gives false.
        return mCurrent.conversationType > 0;
    }

    /**
     * 当前会话是否为特定场景创建的群组
     */
    public boolean isCreateSenesGroup() {
        if (mCurrent == null) {
            return false;
        }

        return isCreateSenesGroup(mCurrent.conversationType, mCurrent.conversationId);
    }

    public static boolean isCreateSenesGroup(int conversationType, String conversationId) {
        // 仅群组会话需要判断创建场景
        if (conversationType == 4) {
            // The channel is fetched by converted channel type and id; a missing channel or a
            // different createScenes value gives false.
            ChatChannel groupChannel = ChannelManager.getInstance().getChannel(ConversationType.toChannelType(conversationType), conversationId);
            if (groupChannel != null && groupChannel.createScenes == GroupManager.CREATE_SCENES_FROM_ROOM) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前会话id
     */
    public String getCurrentConversationId() {
        if(mCurrent == null) {
            return null;
        }
        return mCurrent.conversationId;
    }

    /**
     * 获取跳转来源
     * */
    public int getFlagFrom() {
        if (mCurrent == null) {
            return -1;
        }
        return mCurrent.flagFrom;
    }

    /**
     * 是否为当前会话
     * @param conversationType 会话类型
     */
    public boolean isCurrentConversation(int conversationType) {
        return mCurrent != null && mCurrent.conversationType == conversationType;
    }

    /**
     * 清空当前会话
     */
    public void clear(int conversationType, String conversationId) {
        SDKLog.d(TAG, "clear conversationType:" + conversationType + ", conversationId:" + conversationId);
        // conversationId is only logged; the saved position is removed by type, and the current
        // entry is cleared whatever id was passed.
        mChatPositionMap.remove(conversationType);
        mCurrent = null;
        ChatServiceController.setCurrentChannelId(null);
    }

    /**
     * 清空当前会话
     */
    public void clearAll() {
        SDKLog.d(TAG, "clearAll");
        mChatPositionMap.clear();

        mCurrent = null;
        ChatServiceController.setCurrentChannelId(null);
    }

    /**
     * 记录聊天页滑动位置
     */
    public void saveChatPosition(IConversationView conversationView, RecyclerView mRecyclerView) {
        SDKLog.d(TAG, "saveChatPosition");
        if(!check(conversationView, mRecyclerView)) {
            return;
        }
        int type = conversationView.getConversation().getType();
        // A null position is stored as well: the list at the bottom, or no usable first item. It
        // replaces any earlier entry, so a later restore goes to the last message.
        ChatPosition  chatPosition = getCurrentChatPosition(mRecyclerView);
        mChatPositionMap.put(type, chatPosition);
        SDKLog.d(TAG, "saveChatPosition chatPosition: " + (chatPosition == null ? "null" : chatPosition.toString()));
    }

    /**
     *  恢复聊天页滑动位置
     */
    public void restoreChatPosition(IConversationView conversationView, RecyclerView mRecyclerView) {
        SDKLog.d(TAG, "restoreChatPosition");
        if(!check(conversationView, mRecyclerView)) {
            return;
        }
        restoreRecyclerViewPosition(mRecyclerView, conversationView.getConversation(), conversationView.getMessages());
    }

    /**
     * 滚动到底部
     */
    public void scrollToBottom(final int conversationType, final RecyclerView mRecyclerView) {
        if(mRecyclerView != null) {
            // Runs later on the view's thread; the saved position is dropped in the same runnable,
            // so a later restore also lands at the bottom.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                    if (adapter != null && adapter.getItemCount() > 0) {
                        mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                    mChatPositionMap.remove(conversationType);
                }
            });
        }
    }

    /**
     * 恢复滑动
     */
    private void restoreRecyclerViewPosition(RecyclerView recyclerView, IConversation conversation,
                                          List<IMessageView> messages) {
        // A null or empty message list leaves the list where it is.
        if (messages == null || messages.isEmpty()){
            return;
        }

        ChatPosition  chatPosition = mChatPositionMap.get(conversation.getType());

        SDKLog.d(TAG, "restoreRecyclerViewPosition chatPosition: " + (chatPosition == null ? "null" : chatPosition.toString()));

        Position position = null;
        if(chatPosition != null) {
            // Matching by id keeps the index right even if messages were inserted earlier in the
            // list. For example, a saved id now at index 7 with offset -40 scrolls item 7 so its
            // top sits 40 px above the list's top.
            position = chatPosition.getPosition(messages);
            if(position != null) {
                SDKLog.d(TAG, "restoreRecyclerViewPosition position:" + (position != null ? position.toString() : "null"));
                scrollToPosition(recyclerView, position);
            } else {
                // The saved id is not in the list, so this falls back to the last message with
                // offset 0.
                scrollToPosition(recyclerView, messages.size() - 1, 0);
            }
        } else {
            scrollToPosition(recyclerView, messages.size() - 1, 0);
        }
    }

    /**
     * 滚动
     */
    private void scrollToPosition(RecyclerView recyclerView, Position position) {
        scrollToPosition(recyclerView, position.position, position.offset);
    }

    /**
     * 滚动到指定位置和偏移量
     */
    private void scrollToPosition(RecyclerView recyclerView, int position, int offset) {
        // No scroll is applied while the list is being dragged or is settling, and only a
        // LinearLayoutManager can apply the offset.
        if(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(position, offset);
            }
        }
    }

    /**
     * 获取当前的position和offset
     */
    private ChatPosition getCurrentChatPosition(RecyclerView recyclerView) {
        // If the list cannot scroll further down, it is at the bottom or too short to scroll, so
        // null is returned and restore goes to the last message.
        boolean isCanScroll = recyclerView.canScrollVertically(1);
        if(!isCanScroll) {
            SDKLog.d(TAG, "canScrollVertically false");
            return null;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisPosition = layoutManager.findFirstVisibleItemPosition();

        ChatAdapter adapter = (ChatAdapter) recyclerView.getAdapter();
        IMessageView model = adapter.getItem(firstVisPosition);
        if(model == null || model.getMessage() == null) {
            return null;
        }

        String id = model.getMessage().getMessageId();
        if(TextUtils.isEmpty(id)) {
            return null;
        }

        // The offset is the item's top relative to the RecyclerView, so it is negative when the
        // item is partly scrolled out. For example, an item cut off by 40 px gives -40, which
        // restore passes back to scrollToPositionWithOffset.
        int offset;
        View view = layoutManager.findViewByPosition(firstVisPosition);
        if(view == null) {
            offset = 0;
        } else {
            offset = view.getTop();
        }

        return new ChatPosition(id, offset);
    }

    /**
     * 判断参数合法性
     */
    private boolean check(IConversationView conversationView, RecyclerView mRecyclerView) {
        if(mRecyclerView == null || conversationView == null || conversationView.getConversation() == null) {
            return false;
        }
        return true;
    }

    static class ConversationEntry {
        final int conversationType;
        final  String conversationId;
        final int flagFrom;

        ConversationEntry(int conversationType, String conversationId, int flagFrom) {
            this.conversationType = conversationType;
            this.conversationId = conversationId;
            this.flagFrom = flagFrom;
        }

        @Override
        public String toString() {
            return "ConversationEntry{" +
                    "conversationType=" + conversationType +
                    ", conversationId='" + conversationId + '\'' +
                    ", flagFrom='" + flagFrom + '\'' +
                    '}';
        }
    }

    /**
     * Stores a message id rather than an index, so the saved state still points at the same
     * message after items are inserted or removed.
     */
    static class ChatPosition {
        final String  messageId;
        final int offset;

        public ChatPosition(String messageId, int offset) {
            this.messageId = messageId;
            this.offset = offset;
        }

        protected boolean isValid() {
            return !TextUtils.isEmpty(messageId);
        }

        /**
         * Returns the first index whose message id equals the saved one, paired with the saved
         * offset; null entries are skipped, and no match gives null.
         */
        public Position getPosition(List<IMessageView> messages) {
            if(!isValid()) {
                return null;
            }
            for(int i = 0; i < messages.size(); ++i) {
                IMessageView model = messages.get(i);
                if(model == null) {
                    continue;
                }
                if(isEquals(model.getMessage())) {
                    return new Position(i, offset);
                }
            }
            return null;
        }

        protected boolean isEquals(IMessage message) {
            if(message != null) {
                if(TextUtils.isEmpty(this.messageId)) {
                    return TextUtils.isEmpty(message.getMessageId());
                } else {
                    return this.messageId.equals(message.getMessageId());
                }
            }

            return false;
        }

        @Override
        public String toString() {
            return "ChatPosition{" +
                    "messageId='" + messageId + '\'' +
                    ", offset=" + offset +
                    '}';
        }
    }

    /**
     * Resolved adapter index plus pixel offset, passed to scrollToPositionWithOffset.
     */
    static class Position {
        final int position;
        final int offset;

        public Position(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }

        public Position(int position) {
            this.position = position;
            this.offset = 0;
        }

        @Override
        public String toString() {
            return "Position{" +
                    "position=" + position +
                    ", offset=" + offset +
                    '}';
        }
    }
}
