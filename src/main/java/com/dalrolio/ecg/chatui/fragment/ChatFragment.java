/*
 * Shows one conversation by querying it from ConversationManager on an IO thread and pushing its
 * messages into a ChatAdapter on the main thread. mConversation keeps the latest result, and
 * sends, drafts and read marks go through it. Id and type come from arguments or saved state;
 * types 8 and 10 without an id resolve it from their channel on every call. Chat-subject events
 * for this conversation requery and scroll down, scroll-subject events feed the horn banner, and
 * reaching the top loads older messages, then requeries while keeping the input.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatservice.chatui.helper.MessageLimitHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TeamInfo;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.helper.HornMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatListUIManager;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;
import com.dalrolio.ecg.chatui.widget.InputView;
import com.dalrolio.ecg.chatui.widget.ScrollView;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One conversation: its messages, newest at the bottom, older ones loaded when scrolled to the
 * top, the horn banner, and the input bar that sends text, @-mentions, horn messages, emoji and
 * voice. Shown in a tab of the main screen or alone in ChatActivity.
 */
public class ChatFragment extends BaseFragment {
    private static final String TAG = "ChatFragment";
    public static final String ID = "conversation_id";
    public static final String TYPE = "conversation_type";

    /**
     * Holds every subscription of this fragment, each query's included; disposed in onDestroy,
     * after which anything added is disposed at once.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private String mConversationId;
    private int mConversationType;
    /**
     * The latest queried conversation; null until the first query succeeds, and every send path
     * returns early while it is null.
     */
    private IConversationView mConversation;
    private RecyclerView mRecyclerView;
    private ChatAdapter mAdapter;
    private InputView mInputView;
    private ScrollView mScrollView;
    /**
     * Set while older messages are loading, so repeated idle-at-top scroll events start only one
     * load.
     */
    private boolean mLoadingMore;
    /**
     * Set after a load of older messages so the requery that follows keeps the typed input instead
     * of resetting it to the draft.
     */
    private boolean mKeepInput;

    /**
     * Without an id the fragment resolves one from its type, as getConversationId does for types 8
     * and 10.
     */
    public static Fragment newInstance(int type) {
        return newInstance(null, type);
    }

    public static Fragment newInstance(String conversationId, int type) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ID, conversationId);
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        // Saved state is read before the arguments so a recreated fragment keeps the id and type
        // it had; with neither there is no id and the type is 1.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        mConversationId = args == null ? null : args.getString(ID);
        mConversationType = args == null ? 1 : args.getInt(TYPE, 1);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ecg_chatui_fragment_chat, container, false);
        mScrollView = view.findViewById(R.id.ecg_chatui_chat_scroll_view);
        // The horn banner shows only for types 1 and 8; onInitData ignores scroll events while it
        // is gone.
        mScrollView.init(mConversationType);
        mScrollView.setVisibility(mConversationType == 1 || mConversationType == 8 ? View.VISIBLE : View.GONE);
        initRecyclerView(view);
        initInputView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here also stops a query or older-message load still running, so their
        // callbacks no longer reach the views.
        mDisposable.dispose();
        if (mScrollView != null) {
            mScrollView.onDestroy();
        }
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.ecg_chatui_chat_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short list at the bottom, next to the input bar.
        manager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ChatAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Idle and unable to scroll up means the first message is at the top of the
                // screen, which is when older messages are asked for.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    loadMore();
                }
            }
        });
    }

    private void initInputView(View view) {
        mInputView = view.findViewById(R.id.ecg_chatui_input_view);
        mInputView.setListener(new InputView.Listener() {
            @Override
            public boolean sendMessage(String text, boolean isHorn) {
                return send(text, null, isHorn);
            }

            @Override
            public boolean sendAtMessage(String text, InputAtTextView.EntryList entryList, boolean isHorn) {
                // The mention entries become the InputAtContent list that is sent along with the
                // text.
                return send(text, ChatUIHelper.getAtList(entryList), isHorn);
            }

            @Override
            public void sendRedPackage() {
                SDKLog.d(TAG, "sendRedPackage");
                // Nothing opens before the first query has set mConversation.
                if (mConversation != null) com.dalrolio.ecg.chatui.activity.RedPackageInfoActivity.showActivity(getActivity(), mConversation.getConversation().getId(), mConversation.getConversation().getType());
            }

            @Override
            public void sendVoiceMessage(String file, int length) {
                if (mConversation != null) {
                    mConversation.sendVoice(file, length);
                }
            }

            @Override
            public void sendEmoj(Emoji emoji) {
                if (mConversation != null) {
                    mConversation.sendEmoji(emoji);
                }
            }
        });
    }

    /** Sends a text (a horn message after the horn check); false keeps the text in the input. */
    private boolean send(final String text, final List<InputAtContent> atList, boolean isHorn) {
        if (mConversation == null) {
            return false;
        }
        // The limit is checked per channel type, derived from the conversation type, before any
        // send, horn or not; a limited text shows the tip and stays in the input.
        if (MessageLimitHelper.isLimit(text, String.valueOf(ConversationType.toChannelType(mConversationType)))) {
            MessageLimitHelper.showLimitTip(getActivity());
            return false;
        }
        if (isHorn) {
            // The horn check answers through a callback: without isOK nothing is sent, and isAllow
            // goes negated into sendHornMessage.
            HornMessageHelper.checkHorn(getActivity(), (isOK, isAllow) -> {
                if (!isOK) {
                    return;
                }
                if (atList == null || atList.isEmpty()) {
                    mConversation.sendHornMessage(text, !isAllow);
                } else {
                    mConversation.sendHornMessage(text, atList, !isAllow);
                }
                // False was already returned to InputView, so once the horn message has gone out
                // the text and mentions are cleared here by hand.
                if (mInputView != null) {
                    mInputView.setInputText("");
                    mInputView.setInputAtList(null);
                }
                ChatListUIManager.getInstance().scrollToBottom(mConversationType, mRecyclerView);
            });
            // False keeps the text while the horn check is open; the callback above clears it only
            // if the user goes ahead.
            return false;
        } else if (atList == null || atList.isEmpty()) {
            mConversation.sendMessage(text);
        } else {
            mConversation.sendMessage(text, atList);
        }
        ChatListUIManager.getInstance().scrollToBottom(mConversationType, mRecyclerView);
        return true;
    }

    @Override
    protected void onInitData() {
        // Each chat-subject id of this conversation triggers a requery with newMessage set, so the
        // list jumps to the bottom.
        mDisposable.add(ConversationManager.getInstance().getChatSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> {
                    if (isCurrentConversation((String) id)) {
                        queryData(true);
                    }
                }));
        mDisposable.add(ConversationManager.getInstance().getScrollSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    // Horn items reach the banner only while it is visible, that is for types 1
                    // and 8.
                    if (mScrollView.getVisibility() == View.VISIBLE && item instanceof MsgItem) {
                        mScrollView.showHornScrollText(item);
                    }
                }));
    }

    /** A conversation id of a channel this fragment shows: its own, or its channel's. */
    private boolean isCurrentConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        // The queried conversation's own id is checked as well, since it need not equal the id the
        // queries use.
        if (conversationId.equals(getConversationId())) {
            return true;
        }
        IConversation conversation = mConversation == null ? null : mConversation.getConversation();
        return conversation != null && conversationId.equals(conversation.getId());
    }

    /** The id the queries use: the given one, or for the battle field and team tabs their channel's. */
    private String getConversationId() {
        if (!TextUtils.isEmpty(mConversationId)) {
            return mConversationId;
        }
        // Example: newInstance(8) gives no id, so each call reads the battle field channel as it
        // is now, and gives null while there is none.
        if (mConversationType == 8) {
            ChatChannel channel = ChannelManager.getInstance().getBattleFieldChannel();
            return channel == null ? null : channel.channelID;
        }
        if (mConversationType == 10) {
            TeamInfo team = ChatServiceController.getTeamInfo();
            return team == null ? null : team.teamId;
        }
        return null;
    }

    @Override
    protected void onQueryData() {
        // Tells the game and the manager which conversation is open, then loads it without jumping
        // to the bottom, so the saved scroll position and the draft come back.
        GameAction.setCurrentConversationToGame(getConversationId(), mConversationType);
        ConversationManager.getInstance().enterConversation(getConversationId(), mConversationType);
        // Cleared so this load fills the input from the draft.
        mKeepInput = false;
        queryData(false);
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        if (mConversation != null) {
            // The conversation is marked read, and the current text and mentions are saved as its
            // draft, which updateInputView puts back on the next plain query.
            mConversation.markAsRead();
            if (mInputView != null) {
                mConversation.saveDraft(mInputView.getText(), ChatUIHelper.getAtList(mInputView.getAtList()));
            }
        }
    }

    /** A conversation whose channel is not there yet (no battle field, no team) shows nothing. */
    private void queryData(final boolean newMessage) {
        Single<IConversationView> query;
        try {
            // Only building the query sits in the try, so a NullPointerException thrown here, such
            // as for a missing channel, is logged and ends the call instead of reaching onError.
            query = ConversationManager.getInstance().querySingleConversation(getConversationId(), mConversationType);
        } catch (NullPointerException e) {
            SDKLog.d(TAG, "no conversation of type " + mConversationType);
            return;
        }
        query.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each query's subscription joins the composite so onDestroy stops it.
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationView conversationView) {
                        updateConversation(conversationView, newMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(TAG, "queryData err:", e);
                    }
                });
    }

    private void updateConversation(IConversationView conversationView, boolean newMessage) {
        if (conversationView == null) {
            return;
        }
        // The scroll position is saved on the old conversation object before it is replaced and
        // restored on the new one below, so requeries keep the user's place.
        ChatListUIManager.getInstance().saveChatPosition(mConversation, mRecyclerView);
        mConversation = conversationView;
        mAdapter.setNewData(conversationView.getMessages());
        // A new message jumps to the bottom and leaves the input alone; a plain query restores the
        // position and refreshes the input unless it follows a load of older messages.
        if (newMessage) {
            ChatListUIManager.getInstance().scrollToBottom(mConversationType, mRecyclerView);
        } else {
            ChatListUIManager.getInstance().restoreChatPosition(mConversation, mRecyclerView);
            if (!mKeepInput) {
                updateInputView(conversationView);
            }
            mKeepInput = false;
        }
        // Only a shown fragment marks the conversation read, so a hidden tab keeps its unread
        // count.
        if (isFragmentShow()) {
            conversationView.markAsRead();
        }
        Fragment parent = getParentFragment();
        IConversation conversation = conversationView.getConversation();
        // Inside a tab the unread count goes to the parent, which passes it to the badge only if
        // this is the tab's shown conversation.
        if (parent instanceof ChatTabFragment && conversation != null) {
            ((ChatTabFragment) parent).setTabTip(this, conversation.getUnreadCount());
        }
    }

    private void updateInputView(IConversationView conversationView) {
        IConversation conversation = conversationView.getConversation();
        // Send, voice, horn and red package buttons, the hint and the mention list follow the
        // conversation; the typed text is replaced by the draft, or by an empty string when there
        // is none.
        mInputView.setInputEnable(conversationView.isSendEnable());
        mInputView.setInputHint(conversation == null ? "" : conversation.getSendHint());
        if (conversation != null) {
            mInputView.setEnable(conversation.isVoiceEnable(), conversation.isHornEnable(), conversation.isRedPackageEnable(), true);
            mInputView.setData(conversation.getAtList());
        }
        mInputView.setInputText(conversationView.hasDraft() && conversationView.getDraft() != null ? conversationView.getDraft() : "");
        if (conversation != null) {
            mInputView.setInputAtList(ChatUIHelper.getAtList(conversation.getDraftAtList()));
        }
    }

    /** At the top of the list, older messages of the conversation are loaded. */
    private void loadMore() {
        // No load starts while one runs, before the first query, or once the conversation reports
        // no more data.
        if (mLoadingMore || mConversation == null || !mConversation.hasMoreData()) {
            return;
        }
        mLoadingMore = true;
        mDisposable.add(ConversationManager.getInstance().querySingleMoreMessage(getConversationId(), mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(more -> {
                    mLoadingMore = false;
                    mKeepInput = true;
                    queryData(false);
                }, e -> mLoadingMore = false));
    }

    @Override
    public boolean isSoftKeyBoardShow() {
        return mInputView != null && mInputView.isSoftKeyBoardShow();
    }

    @Override
    public void hideExpandView() {
        if (mInputView != null) {
            // Closes both the keyboard and the emoji panel, whichever is open.
            mInputView.hideSoftKeyBoard();
            mInputView.hideEmojiPanel();
        }
    }

    /** Choice mode: messages are chosen with check boxes, to be reported together. */
    @Override
    public void onChoice(boolean isReset) {
        if (mAdapter != null) {
            // isReset goes straight to the adapter; ChatTabFragment forwards its own onChoice here
            // for its shown conversation.
            mAdapter.setChoiceMode(isReset);
        }
    }
}
