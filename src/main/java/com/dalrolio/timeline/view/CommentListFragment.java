/*
 * Lists the comments of one topic inside a host screen, in the order the arguments ask for.
 * onViewCreated reads the topic id and sort type from the fragment arguments, turns off load-more,
 * installs a tap handler and starts the first load. onRefresh fetches all comments for the topic,
 * sorts them and replaces the adapter data. A progress view covers the first load when
 * ECGUtils.timeLineCommentOptEnable() is true. A tap becomes a reply setup only when the host is a
 * DetailActivity.
 */
package com.dalrolio.timeline.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.model.CommentConfig;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;
import com.dalrolio.timeline.view.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CommentListFragment extends BaseListFragment {


    private boolean init = false;
    private String topicId;
    public static final String KEY_TOPICID = "TOPIC_ID";
    public static final String KEY_SORT = "SORT";
    private int sortType;
    public static final int SORT_LATEST = 1;
    public static final int SORT_CREATE = 2;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        superRecyclerView.setupMoreListener(null, 1);
        // getArguments must be set and hold KEY_TOPICID. A missing KEY_SORT reads as 0 and falls
        // to creation-time order.
        topicId = getArguments().getString(KEY_TOPICID);
        sortType = getArguments().getInt(KEY_SORT);

        mAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                CommentItem item = (CommentItem) mAdapter.getDatas().get(position);
                CommentConfig commentConfig = new CommentConfig();
                commentConfig.topicId = topicId;
                commentConfig.circlePosition = position;
                commentConfig.commentType = CommentConfig.Type.PUBLIC;
                // Unlike the replies screen, the tapped comment becomes both reply target and
                // parent, with no check against the signed-in user.
                commentConfig.replyUser = item.getCreateUid();
                commentConfig.replyUserNickname = item.getCreateUsername();
                commentConfig.parentCommentId = item.getId();
                // In any other host the tap does nothing.
                if (getActivity() instanceof DetailActivity){
                    ((DetailActivity) getActivity()).commentEditTextView.commentConfig = commentConfig;
                    ((DetailActivity) getActivity()).commentEditTextView.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        init = false;
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ECGUtils.timeLineCommentOptEnable()){
            hideProgress();
        }
    }

    @Override
    protected BaseRecycleViewAdapter getListAdapter() {
        return new CommentAdapter(getActivity());
    }

    @Override
    public void onRefresh() {
        if (ECGUtils.timeLineCommentOptEnable()){
            if (!init){
                showProgress();
            }
        }
        FirebaseManager.getInstance(getActivity().getApplicationContext()).getCommentList(topicId, new IDataChangeList<CommentItem>() {
            @Override
            public void OnSuccess(ArrayList<CommentItem> arrayList) {
                init = true;
                // SORT_LATEST orders by lastUpdateTime, newest first; every other value orders by
                // createTime, oldest first. Example: update times 5, 9, 7 give 9, 7, 5 under
                // SORT_LATEST.
                Collections.sort(arrayList, new Comparator<CommentItem>() {
                    @Override
                    public int compare(CommentItem item, CommentItem t1) {
                        if (sortType == SORT_LATEST){
                            // Long.compare avoids the overflow that subtracting two long times and
                            // narrowing to int could cause.
                            return Long.compare(t1.getLastUpdateTime(), item.getLastUpdateTime());
                        } else {
                            return Long.compare(item.getCreateTime(), t1.getCreateTime());
                        }
                    }
                });
                mAdapter.setDatas(arrayList);
                mAdapter.notifyDataSetChanged();
                if (ECGUtils.timeLineCommentOptEnable()){
                    hideProgress();
                }
            }

            @Override
            public void OnFailed() {
                // init is set on failure too, so the progress view is shown only for the first
                // attempt.
                init = true;
                if (ECGUtils.timeLineCommentOptEnable()){
                    hideProgress();
                }
            }
        });
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {

    }


}
