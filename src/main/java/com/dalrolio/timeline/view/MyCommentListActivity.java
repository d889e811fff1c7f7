/*
 * Lists the current user's comments from FirebaseManager.getMyCommentList in a CommentAdapter,
 * with load-more turned off. Tapping a row looks up that comment's topic by id and opens
 * DetailActivity for it. onCreate loads the list immediately and also calls
 * HttpController.readBeComment.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.TopicManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;
import com.dalrolio.timeline.view.adapter.CommentAdapter;

import java.util.ArrayList;

public class MyCommentListActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load-more is off and onMoreAsked is empty, so one fetch brings the whole list.
        superRecyclerView.setLoadingMore(false);
        superRecyclerView.setupMoreListener(null, 0);
        myTitleBar.setTitle(LanguageManager.getLangByKey("160252"));
        mAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's current data; the cast holds because
                // getListAdapter supplies a CommentAdapter filled only by onRefresh.
                CommentItem item = (CommentItem) mAdapter.getDatas().get(position);
                TopicManager.queryTopic(getApplicationContext(), item.getTopicId(), new IDataChange<TimelineItem>() {
                    @Override
                    public void OnSuccess(TimelineItem mTimelineActivityItem) {
                        // A null topic is ignored and OnFailed is empty, so in either case the tap
                        // has no visible effect.
                        if (mTimelineActivityItem != null)
                            DetailActivity.showActivity(MyCommentListActivity.this, mTimelineActivityItem);
                    }

                    @Override
                    public void OnFailed() {

                    }
                });

            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        onRefresh();
        HttpController.getInstance().readBeComment();
    }

    @Override
    protected BaseRecycleViewAdapter getListAdapter() {
        return new CommentAdapter(this);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_list;
    }

    @Override
    public void onRefresh() {
        // Reads the uid from UserManager, so a user must be set before this runs.
        FirebaseManager.getInstance(getApplicationContext()).getMyCommentList(UserManager.getInstance().user.getUid(), new IDataChangeList<CommentItem>() {
            @Override
            public void OnSuccess(ArrayList<CommentItem> mData) {
                // Replaces the whole list instead of appending.
                mAdapter.setDatas(mData);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {
                // On failure the rows already shown stay as they were.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public static void showActivity(Context context) {
        Intent intent = new Intent(context, MyCommentListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }
}
