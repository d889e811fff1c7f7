/*
 * Shows one conversation's message list and a floating input bar, loading the conversation from
 * ConversationManager when the fragment becomes shown and reloading it whenever the chat subject
 * emits a matching conversation id. Resume, pause, hidden changes, the user-visible hint and
 * window attachment all lead into onFragmentShow or onFragmentHide, and the mFragmentShow flag
 * makes each show query only once. Every query result goes through updateConversation, which saves
 * the scroll anchor in ChatListStateHelper, replaces the adapter data, then restores the anchor by
 * message id. Input callbacks hand sends to the current IConversationView and then scroll to the
 * bottom, while pausing marks the conversation read and stores the typed text as a draft.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatservice.chatui.helper.MessageLimitHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.PresetStatementManager;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.adapter.ChatFloatAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.helper.HornMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.utils.ScaleUtil;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.FloatInputView;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChatFloatFragment extends Fragment implements View.OnAttachStateChangeListener {
    private static final String TAG = "ChatFloatFragment";
    /**
     * Keys used both for the fragment arguments and for the saved-state bundle, so a recreated
     * fragment reads back exactly what onSaveInstanceState wrote.
     */
    public static final String ID = "conversation_id";
    public static final String TYPE = "conversation_type";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private ChatFloatAdapter mAdapter;
    private FloatInputView mInputView;

    private String mConversationId;

    /**
     * Stays -1 only until onCreate runs; arguments without a type give 0 instead.
     */
    private int mConversationType = -1;

    /**
     * Conversation currently on screen; it is null until the first query succeeds, so every send,
     * draft and read call checks it first.
     */
    private IConversationView mConversation;

    /**
     * Holds the chat-subject subscription and each query subscription (added in onSubscribe);
     * onDestroy disposes them together so no later result reaches this fragment.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Created in initRecyclerView; it keeps a single saved anchor that is carried across
     * conversation swaps.
     */
    private ChatListStateHelper mHelper;

    /**
     * Set in onViewCreated and not reset in the shown code, so isFragmentShow can only be true
     * once a view has been created.
     */
    private boolean mCreateView = false;
    /**
     * True between onFragmentShow and onFragmentHide; it stops repeated show signals from
     * re-entering the conversation and querying again.
     */
    private boolean mFragmentShow = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Id and type must be read before onInitData subscribes, because the subscription filters
        // events by mConversationId.
        onFragmentCreate(savedInstanceState);

        onInitData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ecg_cahtui_fragment_chat_float, container, false);
        // Giving the root a click listener makes it clickable, so taps on empty space are consumed
        // here rather than passed to views behind the floating panel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKLog.d(TAG, "onClick");
            }
        });

        initRecyclerView(view);
        initView(view);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAdapter != null) {
            mAdapter.onDestroy();
        }

        // Cancels pending queries so their callbacks cannot touch the adapter or input view after
        // destruction.
        mDisposable.dispose();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SDKLog.d(TAG, "onViewCreated");
        mCreateView = true;
        // Registered here so visibility is evaluated again once the view is actually attached to a
        // window.
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        SDKLog.d(TAG, "onViewAttachedToWindow");
        // Shows when the view exists, the hint is set and the fragment is visible; if it is
        // visible but one of the other conditions fails, it is treated as hidden.
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentHide();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        SDKLog.d(TAG, "onViewDetachedFromWindow");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentHide();
        }

        // Losing user visibility also closes the soft keyboard of the input bar.
        if (!isVisibleToUser) {
            hideExpandView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment clears its show flag so the next unhide queries fresh data.
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }

        if (hidden) {
            hideExpandView();
        }
    }

    /**
     * Without saved state, getArguments must be non-null or this throws; with saved state the
     * values come from onSaveInstanceState.
     */
    protected void onFragmentCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mConversationId = getArguments().getString(ID);
            mConversationType = getArguments().getInt(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
    }

    protected boolean isFragmentShow() {
        // All three must hold: view created, user-visible hint true, and the framework reporting
        // the fragment visible.
        return mCreateView && getUserVisibleHint() && isVisible();
    }

    protected void onFragmentShow() {
        SDKLog.d(TAG, "onFragmentShow " + this);
        // Makes repeated calls harmless: resume followed by a hint change calls this twice, but
        // only the first enters the conversation and queries.
        if (mFragmentShow) {
            return;
        }
        mFragmentShow = true;
        onQueryData();
    }


    protected boolean isFragmentHide() {
        return !isFragmentShow();
    }

    protected void onFragmentHide() {
        SDKLog.d(TAG, "onFragmentHide " + this);
        // Only resets the flag; nothing is released, and the next show will query again.
        if (!mFragmentShow) {
            return;
        }
        mFragmentShow = false;
    }

    private void scrollToBottom() {
        // Posted so the scroll runs after the adapter has laid out new data; with 20 items it
        // scrolls to index 19, and with none it does nothing.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getItemCount() > 0) {
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            }
        });
    }

    private void initRecyclerView(View root) {
        mRecyclerView = (RecyclerView) root.findViewById(R.id.ecg_chatui_chat_list);
        mRecyclerView.setHasFixedSize(true);
        mManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mManager);
        mAdapter = new ChatFloatAdapter(getActivity());
        mHelper = new ChatListStateHelper();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Read once and used as the threshold that tells a keyboard-sized height change from a
        // status-bar-sized one.
        final int statusBarHeight = ScaleUtil.getStatusBarHeight(getActivity());
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Positive means the bottom edge moved up. With a status bar of 60 px, a keyboard
                // moving the bottom from 1800 to 1000 gives 800 > 60, so the list jumps to the
                // last message; a shift of exactly 60 scrolls content by 60 so visible items keep
                // their place; growth only saves the position.
                int chaBottom = oldBottom - bottom;
                if (chaBottom > statusBarHeight) {
                    scrollToBottom();
                } else if (chaBottom == statusBarHeight) {
                    mRecyclerView.scrollBy(0, chaBottom);
                }
                // Every layout change refreshes the saved anchor, so a later conversation swap
                // restores what was last on screen.
                mHelper.saveChatPosition(mConversation, mRecyclerView);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    protected void onQueryData() {
        SDKLog.d(TAG, "onQueryData");
        // The conversation is entered before it is queried; the query result arrives later on the
        // main thread.
        ConversationManager.getInstance().enterConversation(mConversationId, mConversationType);
        // Passing false lets the result also refresh the input bar's enable state, hint and draft.
        queryData(false);
    }

    public void hideExpandView() {
        SDKLog.d(TAG, "hideExpandView " + this);
        if (mInputView == null) {
            return;
        }
        mInputView.hideSoftKeyBoard();
    }

    protected void initView(View view) {
        initRecyclerView(view);
        initInputView(view);
    }

    protected void onInitData() {
        SDKLog.d(TAG, "onInitData");
        // Subscribed in onCreate, before any view exists; each matching id reloads with
        // isNewMessage true, which replaces the list but leaves what the user is typing untouched.
        mDisposable.add(ConversationManager.getInstance()
                .getChatSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String conversationId) throws Exception {
                        SDKLog.d(TAG, "accept chat conversationId:" + conversationId);
                        if (!isCurrentConversation(conversationId)) {
                            return;
                        }
                        queryData(true);
                    }
                }));

        PresetStatementManager.getPresetStatement();

        // Loaded once per creation; the result reaches the input bar only if it already exists,
        // otherwise it is dropped.
        ConversationManager.getInstance().queryPresetStatementList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<PresetStatement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        SDKLog.d(TAG, "queryPresetStatementList onSubscribe");
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(@NonNull List<PresetStatement> presetStatements) {
                        SDKLog.d(TAG, "queryPresetStatementList" + presetStatements.size());
                        updatePresetStatementList(presetStatements);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(TAG, "queryPresetStatementList onError err:", e);
                    }
                });
    }

    @Override
    public void onResume() {
        SDKLog.d(TAG, "onResume " + this);
        super.onResume();
        // Unlike the other visibility checks, resume shows the fragment whenever isVisible is
        // true, even if the hint is false or no view was flagged; only an invisible fragment is
        // hidden.
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentShow();
        } else {
            onFragmentHide();
        }

        // Reapplies send permission, hint and draft on every resume once a conversation has
        // loaded.
        if (mConversation != null) {
            updateInputView(mConversation);
        }
    }

    @Override
    public void onPause() {
        SDKLog.d(TAG, "onPause " + this);
        super.onPause();
        // Hiding first means the next resume queries again; then the current conversation is
        // marked read and the input text is stored as its draft.
        onFragmentHide();

        markAsRead();
        saveDraft();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * An empty incoming id never matches, while a fragment with no id of its own accepts any
     * non-empty id; for example an empty mConversationId with event "abc" gives true.
     */
    private boolean isCurrentConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        if (TextUtils.isEmpty(mConversationId)) {
            return true;
        }
        return mConversationId.equals(conversationId);
    }

    private void checkConversation() {
        TextUtils.isEmpty(mConversationId);
    }

    private void markAsRead() {
        if (mConversation != null) {
            mConversation.markAsRead();
        }
    }

    private void saveDraft() {
        if (mConversation == null) {
            return;
        }

        // Only the plain text is passed with an empty mention list, so mentions typed in the input
        // are not handed to saveDraft.
        String text = mInputView.getText();
        List<InputAtContent> atList = new ArrayList<>();
        mConversation.saveDraft(text, atList);
    }

    private void initInputView(View view) {
        mInputView = (FloatInputView) view.findViewById(R.id.ect_chatui_chat_inputview);
        mInputView.setListener(new FloatInputView.Listener() {
            @Override
            public void sendEmoj(Emoji emoji) {
                sendEmoji(emoji);
            }

            @Override
            public boolean sendMessage(String content, boolean itemType) {
                // The limit is checked against the channel type derived from the conversation
                // type; returning false tells FloatInputView the send was refused.
                if (MessageLimitHelper.isLimit(content, String.valueOf(ConversationType.toChannelType(mConversationType)))) {
                    MessageLimitHelper.showLimitTip(getActivity());
                    return false;
                }
                // itemType true sends through the horn path, which first asks HornMessageHelper
                // whether a horn may be used.
                if (itemType) {
                    sendHornMessage(content);
                } else {
                    ChatFloatFragment.this.sendMessage(content);
                }
                return true;
            }

            @Override
            public boolean sendAtMessage(String content, InputAtTextView.EntryList entryList, boolean itemType) {
                if (MessageLimitHelper.isLimit(content, String.valueOf(ConversationType.toChannelType(mConversationType)))) {
                    MessageLimitHelper.showLimitTip(getActivity());
                    return false;
                }
                // Mentions are converted from the input's entry list before choosing between horn
                // and normal send.
                List<InputAtContent> atList = ChatUIHelper.getAtList(entryList);
                if (itemType) {
                    sendHornMessage(content, atList);
                } else {
                    ChatFloatFragment.this.sendMessage(content, atList);
                }
                return true;
            }

            @Override
            public void sendVoiceMessage(String path, int time) {
                ChatFloatFragment.this.sendVoiceMessage(path, time);
            }

            @Override
            public void sendPresetStatement(PresetStatement statement) {
                ChatFloatFragment.this.sendPresetStatement(statement);
            }

            @Override
            public void sendRedPackage() {

            }
        });
    }

    private void updateConversation(IConversationView conversationView, boolean newMessage) {
        SDKLog.d(TAG, "updateConversation:" + conversationView);
        // Identity comparison: the same instance leaves list and scroll untouched, while an equal
        // but new object still reloads.
        if (conversationView == mConversation) {
            return;
        }
        // Order matters: the anchor is saved from the outgoing data while it is still displayed,
        // then the new data is set before the anchor is looked up by message id in the new list.
        mHelper.saveChatPosition(mConversation, mRecyclerView);
        mConversation = conversationView;
        updateRecyclerView(conversationView);
        mHelper.restoreChatPosition(mConversation, mRecyclerView);
        // New-message reloads skip the input bar so typed text is not replaced by the stored
        // draft.
        if (!newMessage) {
            updateInputView(conversationView);
        }
    }


    private void updatePresetStatementList(List<PresetStatement> statementList) {
        if (mInputView != null) {
            mInputView.setPresetStatementList(statementList);
        }
    }

    private void updateRecyclerView(IConversationView conversationView) {
        List<IMessageView> list = conversationView.getMessages();
        // A null list is logged as size 0 and passed to setNewData as returned.
        SDKLog.d(TAG, "size:" + (list == null ? 0 : list.size()) + ", hasMoreData" + (conversationView != null && conversationView.hasMoreData()));
        mAdapter.setNewData(list);
    }

    private void updateInputView(IConversationView conversationView) {
        mInputView.setInputEnable(conversationView.isSendEnable());
        // The hint text is looked up through LanguageManager by key on every update.
        mInputView.setInputHint(LanguageManager.getLangByKey("682089"));
        // Only a conversation that reports a draft and returns a non-null one fills the field;
        // every other case clears it.
        if (conversationView.hasDraft()) {
            if (conversationView.getDraft() != null) {
                mInputView.setInputText(conversationView.getDraft());
            } else {
                mInputView.setInputText("");
            }
        } else {
            mInputView.setInputText("");
        }
    }

    private void queryData(boolean isNewMessage) {
        SDKLog.d(TAG, "queryData");
        // Runs on the io scheduler and delivers on the main thread; the subscription is added to
        // mDisposable in onSubscribe so onDestroy can cancel it.
        ConversationManager.getInstance().querySingleConversation(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        SDKLog.d(TAG, "queryData onSubscribe");
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(@NonNull IConversationView conversationView) {
                        SDKLog.d(TAG, "queryData onSuccess");
                        updateConversation(conversationView, isNewMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(TAG, "queryData onError err:", e);
                    }
                });
    }

    // -----------------------------public interface-----------------------------------

    public boolean isSoftKeyBoardShow() {
        if (mInputView != null) {
            return mInputView.isSoftKeyBoardShow();
        }

        return false;
    }

    public void sendMessage(String content) {
        // Empty content is dropped before any change; with no loaded conversation nothing is sent,
        // yet the list still scrolls and may be marked read.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mConversation != null) {
            mConversation.sendMessage(content);
        }

        onSendAction();
    }

    public void sendMessage(String content, List<InputAtContent> list) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mConversation != null) {
            mConversation.sendMessage(content, list);
        }
        onSendAction();
    }

    public void sendHornMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // checkHorn reports through its listener whether to send and whether a free horn is used;
        // onSendAction below runs at once, without waiting for that answer.
        HornMessageHelper.checkHorn(getActivity(), new HornMessageHelper.Listener() {
            @Override
            public void onResult(boolean isSend, boolean useFreeHorn) {
                if (isSend) {
                    if (mConversation != null) {
                        mConversation.sendHornMessage(content, useFreeHorn);
                    }
                }
            }
        });
        onSendAction();

    }

    public void sendHornMessage(String content, List<InputAtContent> list) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Same flow as the plain horn send, with the mention list passed along when the check
        // allows sending.
        HornMessageHelper.checkHorn(getActivity(), new HornMessageHelper.Listener() {
            @Override
            public void onResult(boolean isSend, boolean useFreeHorn) {
                if (isSend) {
                    if (mConversation != null) {
                        mConversation.sendHornMessage(content, list, useFreeHorn);
                    }
                }
            }
        });
        onSendAction();
    }

    public void sendEmoji(Emoji emoji) {
        // A null emoji is dropped before anything else runs.
        if (emoji == null) {
            return;
        }
        if (mConversation != null) {
            mConversation.sendEmoji(emoji);
        }

        onSendAction();
    }

    public void sendVoiceMessage(String file, int time) {
        // An empty file path is dropped; otherwise the recorded path and its duration go to the
        // conversation.
        if (TextUtils.isEmpty(file)) {
            return;
        }
        if (mConversation != null) {
            mConversation.sendVoice(file, time);
        }

        onSendAction();
    }


    public void sendPresetStatement(PresetStatement statement) {
        // A null statement is dropped; otherwise it goes to the conversation as is.
        if (statement == null) {
            return;
        }
        if (mConversation != null) {
            mConversation.sendPresetStatement(statement);
        }

        onSendAction();
    }

    private void onSendAction() {
        scrollToBottom();
        // Marking read after a send happens only when the "ecg_chat_unread_click" switch is
        // enabled.
        if (SwitchManager.isEnable("ecg_chat_unread_click")) {
            markAsRead();
        }
    }

    /**
     * Keeps one scroll anchor, a message id plus pixel offset, so the list returns to the same
     * message after its data is replaced.
     */
    class ChatListStateHelper {
        ChatPosition mChatPosition;

        public void saveChatPosition(IConversationView conversationView, RecyclerView chatList) {
            SDKLog.d(TAG, "saveChatPosition");
            if (!check(conversationView, chatList)) {
                return;
            }
            mChatPosition = getCurrentChatPosition(chatList);
            SDKLog.d(TAG, "saveChatPosition chatPosition: " + (mChatPosition == null ? "null" : mChatPosition.toString()));
        }

        private boolean check(IConversationView conversationView, RecyclerView chatList) {
            // Save and restore are both skipped when the list, the view model or its underlying
            // conversation is missing.
            return !(chatList == null || conversationView == null || conversationView.getConversation() == null);
        }

        public void restoreChatPosition(IConversationView conversationView, RecyclerView chatList) {
            SDKLog.d(TAG, "restoreChatPosition");
            if (!check(conversationView, chatList)) {
                return;
            }
            IConversation conversation = conversationView.getConversation();
            restoreRecyclerViewPosition(chatList, conversation, conversationView.getMessages());
        }

        /**
         * Posted like the fragment's own scrollToBottom; it also drops the saved anchor so a later
         * restore lands on the newest item.
         */
        public void scrollToBottom(int size, RecyclerView chatList) {
            if (chatList != null) {
                chatList.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.Adapter adapter = chatList.getAdapter();
                        if (adapter != null && adapter.getItemCount() > 0) {
                            chatList.scrollToPosition(adapter.getItemCount() - 1);
                        }
                        mChatPosition = null;
                    }
                });
            }
        }

        private void restoreRecyclerViewPosition(RecyclerView chatList, IConversation conversation, List<IMessageView> list) {
            // A null or empty list gets no scroll at all.
            if (list == null || list.isEmpty()) {
                return;
            }
            ChatPosition position = this.mChatPosition;
            SDKLog.d(TAG, "restoreRecyclerViewPosition chatPosition: " + (position == null ? "null" : position.toString()));
            // Without an anchor, or when its message is gone, the list goes to the last item with
            // offset 0; for 30 messages that is scrollToPositionWithOffset(29, 0).
            if (position != null) {
                Position p = position.getPosition(list);
                if (p != null) {
                    SDKLog.d(TAG, "restoreRecyclerViewPosition position:" + ((p != null) ? p.toString() : "null"));
                    scrollToPosition(chatList, p);
                } else {
                    scrollToPosition(chatList, list.size() - 1, 0);
                }
            } else {
                scrollToPosition(chatList, list.size() - 1, 0);
            }
        }


        private void scrollToPosition(final RecyclerView chatList, Position position) {
            scrollToPosition(chatList, position.position, position.offset);
        }

        private void scrollToPosition(final RecyclerView chatList, final int position, final int offset) {
            // Only applied while idle, so a drag or fling in progress is not interrupted and the
            // restore is simply skipped.
            if (chatList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager manager = chatList.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, offset);
                }
            }
        }

        private ChatPosition getCurrentChatPosition(@NonNull RecyclerView mChatList) {
            // At the bottom no anchor is kept, so the next restore shows the newest message
            // instead of pinning an older one.
            if (!mChatList.canScrollVertically(1)) {
                SDKLog.d(TAG, "canScrollVertically false");
                return null;
            }
            LinearLayoutManager lm = (LinearLayoutManager) mChatList.getLayoutManager();
            int pos = lm.findFirstVisibleItemPosition();
            ChatFloatAdapter adapter = (ChatFloatAdapter) mChatList.getAdapter();
            IMessageView messageView = adapter.getItem(pos);
            if (messageView == null) {
                return null;
            }
            IMessage message = messageView.getMessage();
            if (message == null) {
                return null;
            }
            String id = message.getMessageId();
            if (TextUtils.isEmpty(id)) {
                return null;
            }
            View itemView = lm.findViewByPosition(pos);
            // The offset is the item's top in pixels within the list, negative when partly
            // scrolled off; a top of -40 restores the same item 40 px above the top edge.
            int offset = itemView == null ? 0 : itemView.getTop();
            return new ChatPosition(id, offset);
        }
    }

    /**
     * Resolved scroll target: adapter index plus pixel offset as taken by
     * scrollToPositionWithOffset.
     */
    static class Position {
        final int position;
        final int offset;

        public Position(int position) {
            this.position = position;
            this.offset = 0;
        }

        public Position(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }

        @Override
        public String toString() {
            return "Position{" +
                    "position=" + position +
                    ", offset=" + offset +
                    '}';
        }
    }


    /**
     * Anchor stored by message id rather than index, so it still finds its message after items are
     * inserted before it.
     */
    static class ChatPosition {
        final String messageId;
        final int offset;

        public ChatPosition(String messageId, int offset) {
            this.messageId = messageId;
            this.offset = offset;
        }

        protected boolean isValid() {
            return !TextUtils.isEmpty(messageId);
        }

        /**
         * Linear search where the first match wins and null entries are skipped; an id found at
         * index 5 with offset -40 gives Position(5, -40), and no match gives null.
         */
        public Position getPosition(List<IMessageView> list) {
            if (!isValid()) {
                return null;
            }
            for (int i = 0; i < list.size(); i++) {
                IMessageView item = list.get(i);
                if (item == null) {
                    continue;
                }
                if (isEquals(item.getMessage())) {
                    return new Position(i, offset);
                }
            }
            return null;
        }

        protected boolean isEquals(IMessage message) {
            if (message != null) {
                // The empty-id branch is reached only by direct calls, since getPosition rejects
                // an anchor without an id first.
                if (TextUtils.isEmpty(messageId)) {
                    return TextUtils.isEmpty(message.getMessageId());
                } else {
                    return messageId.equals(message.getMessageId());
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
}
