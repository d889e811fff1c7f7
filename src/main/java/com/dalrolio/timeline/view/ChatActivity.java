/*
 * One-to-one chat screen with the user whose uid arrives in the intent extra. onCreate starts an
 * asynchronous user lookup for the title and adapter, then sets up the title bar, the send box and
 * the list. It also loads the newest 10 messages and reports the conversation as read through
 * HttpController. Sending posts a MsgInfo through HttpController and clears the input only on
 * success. Pull-to-refresh fetches older messages and puts them at the front of the list;
 * load-more is switched off.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.MsgInfo;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.view.adapter.ChatMsgListAdapter;
import com.dalrolio.timeline.widget.CommentEditTextView;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

public class ChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected MyTitleBar myTitleBar;
    protected SuperRecyclerView superRecyclerView;
    protected ChatMsgListAdapter mAdapter;
    private CommentEditTextView commentEditTextView;
    /**
     * Stays null until the user lookup in onCreate succeeds.
     */
    private User oppositeUser;
    private String oppositeUid;

    private static final String KEY_OPPOSITEUID = "oppositeUid";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        oppositeUid = getIntent().getStringExtra(KEY_OPPOSITEUID);
        // Without the extra, the screen keeps the bare layout and nothing else is wired: no title,
        // send handler, adapter or loads.
        if (oppositeUid == null) return;

        // This lookup starts before myTitleBar and mAdapter are assigned further down. Both are
        // null-checked for an early answer.
        FirebaseManager.getInstance(this).getUser(oppositeUid, new IDataChange<User>() {
            @Override
            public void OnSuccess(User user) {
                oppositeUser = user;
                if (myTitleBar != null && oppositeUser != null && oppositeUser.getNickName() != null){
                    myTitleBar.setTitle(oppositeUser.getNickName());
                }
                if (mAdapter != null){
                    mAdapter.setOppositeUser(oppositeUser);
                }
            }

            @Override
            public void OnFailed() {

            }
        });


        myTitleBar = findViewById(R.id.main_title_bar);
        myTitleBar.setTitle(LanguageManager.getLangByKey("164322"));
        myTitleBar.setLeftImageResource(R.drawable.back);
        myTitleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ChatActivity.this.finish();
            }
        });

        superRecyclerView = findViewById(R.id.super_recyclerview);

        commentEditTextView = (CommentEditTextView) findViewById(R.id.edit);
        commentEditTextView.setOnEditTextViewClick(new CommentEditTextView.OnEditTextViewClick() {
            @Override
            public void onSendClick(String text) {
                MsgInfo msgInfo = new MsgInfo();
                // Reads the signed-in user's uid from UserManager, which must hold a user at send
                // time.
                msgInfo.setSenderUid(UserManager.getInstance().user.getUid());
                msgInfo.setReceiverUid(oppositeUid);
                msgInfo.setType(1);
                msgInfo.setText(text);
                msgInfo.setSendLocalTime(System.currentTimeMillis());
                HttpController.getInstance().messageSend(msgInfo, new TimelineCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // The input is cleared only after the server accepts the message, so a
                        // failed send leaves the text in place for another try.
                        commentEditTextView.editText.setText("");
                    }

                    @Override
                    public void onFailed(int code, String desc) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

        });

        //set layout manager
        superRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // oppositeUser is normally still null here; the lookup's callback hands it to the adapter
        // later through setOppositeUser.
        mAdapter = new ChatMsgListAdapter(this, oppositeUser);
        mAdapter.setDatas(new ArrayList<MsgInfo>());
        superRecyclerView.setAdapter(mAdapter);
        superRecyclerView.setRefreshListener(this);
        superRecyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // A null listener replaces load-more; older history is fetched through pull-to-refresh
        // instead.
        superRecyclerView.setupMoreListener(null, 1);
        superRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        superRecyclerView.getMoreProgressView().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;


        // Loads at most 10 messages and replaces the adapter data with them; onRefresh treats
        // index 0 of this list as the point to page back from.
        FirebaseManager.getInstance(this).getMessageList(oppositeUid, 10, new IDataChangeList<MsgInfo>() {
            @Override
            public void OnSuccess(ArrayList<MsgInfo> arrayList) {
                mAdapter.setDatas(arrayList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {

            }
        });

        HttpController.getInstance().messageRead(oppositeUid);


    }

    /**
     * Entry point: the uid passed here becomes oppositeUid in onCreate.
     */
    public static void showActivity(Context fromActivity, String oppositeUid) {
        Intent intent = new Intent(fromActivity, ChatActivity.class);
        intent.putExtra(KEY_OPPOSITEUID, oppositeUid);
        fromActivity.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pages back from the message at index 0, the top of the list. With an empty list there is
        // no anchor, so the adapter is only notified.
        MsgInfo latestMsgInfo = mAdapter.getDatas().isEmpty() ? null : mAdapter.getDatas().get(0);
        if (latestMsgInfo == null){
            mAdapter.notifyDataSetChanged();
            return;
        }

        // Requests up to 10 messages relative to the anchor's sendLocalTime.
        FirebaseManager.getInstance(this).getMessageListMore(oppositeUid, 10, latestMsgInfo.getSendLocalTime(), new IDataChangeList<MsgInfo>() {
            @Override
            public void OnSuccess(ArrayList<MsgInfo> arrayList) {
                // The last element of the reply is dropped, and the rest goes in front of the
                // existing items. Example: 10 returned means 9 inserted at index 0. A reply of 0
                // or 1 items adds nothing.
                if (arrayList != null && arrayList.size() > 1){
                    arrayList.remove(arrayList.get(arrayList.size() - 1));
                    mAdapter.getDatas().addAll(0, arrayList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }

            @Override
            public void OnFailed() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
