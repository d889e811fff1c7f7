/*
 * Lists the replies to the current user's comments from FirebaseManager.getMyReplyCommentList,
 * sorted newest first, in a CommentAdapter with load-more turned off. Tapping a row looks up the
 * comment's topic by id and opens DetailActivity for it. onCreate loads the list immediately.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.TopicManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;
import com.dalrolio.timeline.view.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyReplyCommentListActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load-more is off and onMoreAsked is empty, so one fetch brings the whole list.
        superRecyclerView.setLoadingMore(false);
        superRecyclerView.setupMoreListener(null, 0);
        myTitleBar.setTitle(LanguageManager.getLangByKey("112112"));
        mAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's current data, which only onRefresh fills with
                // CommentItems.
                CommentItem item = (CommentItem) mAdapter.getDatas().get(position);
                TopicManager.queryTopic(getApplicationContext(), item.getTopicId(), new IDataChange<TimelineItem>() {
                    @Override
                    public void OnSuccess(TimelineItem mTimelineActivityItem) {
                        // A null topic is ignored and OnFailed is empty, so the tap then does
                        // nothing visible.
                        if (mTimelineActivityItem != null)
                            DetailActivity.showActivity(MyReplyCommentListActivity.this, mTimelineActivityItem);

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
        // Reads the uid from UserManager, so a user must be set before the first refresh.
        FirebaseManager.getInstance(getApplicationContext()).getMyReplyCommentList(UserManager.getInstance().user.getUid(), new IDataChangeList<CommentItem>() {
            @Override
            public void OnSuccess(ArrayList<CommentItem> mData) {

                // newest first
                Collections.sort(mData,new Comparator<CommentItem>(){

                    @Override
                    public int compare(CommentItem mcommentitem, CommentItem t1) {
                        // Returning 1 when the first item is older puts larger lastUpdateTime
                        // values first. For example, times 5 and 9 give 1, so 9 sorts before 5.
                        // Equal times return 0, and Collections.sort is stable, so such items keep
                        // the order the server sent.
                        if(mcommentitem.getLastUpdateTime()<t1.getLastUpdateTime()){
                            return 1;
                        }else if(mcommentitem.getLastUpdateTime()>t1.getLastUpdateTime()){
                            return -1;
                        }else {
                            return 0;
                        }
                    }
                });
                // Sorting happens before the data reaches the adapter, and the sort reorders the
                // received list in place.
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
        Intent intent = new Intent(context, MyReplyCommentListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }
}
