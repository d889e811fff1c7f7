/*
 * Shows one paged list of timeline topics, chosen by a sort key passed in through the fragment
 * arguments. onViewCreated builds the list and adapter, wires the row, comment and touch handlers,
 * then calls onRefresh for the first page. Swipe-to-refresh calls onRefresh again, and the list's
 * load-more calls onMoreAsked. Each path picks a branch by the sort key: the follow branch reads
 * this user's follow index of topic ids and fetches each topic on its own, while the hot and
 * latest branches ask TopicManager for whole lists. Results land in the shared mAdapter, which
 * onRefresh replaces and onMoreAsked appends to.
 */
package com.dalrolio.timeline.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseDatabaseMgr;
import com.dalrolio.timeline.manager.TopicManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.CommentConfig;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.view.DetailActivity;
import com.dalrolio.timeline.view.DivItemDecoration;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.view.MainActivity;
import com.dalrolio.timeline.view.OnCommentItemListener;
import com.dalrolio.timeline.view.RecycleViewItemListener;
import com.dalrolio.timeline.view.adapter.TimelineAdapter;
import com.dalrolio.timeline.widget.superrecyclerview.OnMoreListener;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimelineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener  {
    /**
     * Sort key read from the arguments. If none were set it stays null, and no branch of onRefresh
     * or onMoreAsked is taken, since equalsIgnoreCase(null) is false.
     */
    private String mSort;
    private SuperRecyclerView superRecyclerView;
    public LinearLayoutManager linearLayoutManager;
    public final static  String KEY_SORT = "KEY_SORT";
    public TimelineAdapter mAdapter;
    /**
     * The hot and latest values are passed as-is to TopicManager.queryTopic as the query key. The
     * follow value only selects the branch that reads the per-user follow index.
     */
    public static final String SORT_TYPE_LATEST="createTime";
    public static final String SORT_TYPE_HOT="lastUpdateTime";
    public static final String SORT_TYPE_FOLLOW="createUid";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getContext(),R.layout.fragment_timeline,null);
    }

    /**
     * The sort goes into the arguments Bundle, and onViewCreated reads it back from there.
     */
    public static TimelineFragment newInstance(String sort){
        Bundle bundle=new Bundle();
        bundle.putString(KEY_SORT,sort);
        TimelineFragment fragment=new TimelineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments()!=null){
            mSort=getArguments().getString(KEY_SORT);
        }

        superRecyclerView = (SuperRecyclerView) view.findViewById(R.id.super_recyclerview);
        linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        superRecyclerView.setLayoutManager(linearLayoutManager);
        superRecyclerView.addItemDecoration(new DivItemDecoration(2,false));
        // The adapter receives the same sort key. It must be created before the onRefresh call at
        // the end of this method, since every query callback writes into mAdapter.
        mAdapter=new TimelineAdapter(getContext(),mSort);

        superRecyclerView.setAdapter(mAdapter);

        superRecyclerView.setRefreshListener(this);
        superRecyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // Registers this fragment for load-more requests, then stretches the more-progress view to
        // the full list width.
        superRecyclerView.setupMoreListener(this, 1);
        superRecyclerView.getMoreProgressView().getLayoutParams().width= ViewGroup.LayoutParams.MATCH_PARENT;
        mAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {// goto DetailActivity

                // The position is looked up in the adapter's current data list, and that topic is
                // passed to DetailActivity.
                TimelineItem timelineItem=mAdapter.getDatas().get(position);
                DetailActivity.showActivity(getActivity(),timelineItem);

            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        mAdapter.setOnCommentItemListener(new OnCommentItemListener() {
            @Override
            public void onItemClick(View view, int circlePosition, TimelineItem timelineItem) {
                // Builds a public comment target from the topic id and the row position. Only when
                // the host is MainActivity is it asked to show its comment input with that target;
                // under any other activity the tap does nothing.
                CommentConfig commentConfig=new CommentConfig();
                commentConfig.topicId=timelineItem.getId();
                commentConfig.circlePosition=circlePosition;
                commentConfig.commentType=CommentConfig.Type.PUBLIC;
                if(getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).updateEditTextBodyVisible(View.VISIBLE, commentConfig);
                }
            }
        });

        superRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While MainActivity's comment input is showing, a touch on the list hides it and
                // returns true, so the list does not also act on that touch. Otherwise the touch
                // passes through.
                if(getActivity() instanceof MainActivity && ((MainActivity)getActivity()).edittextbody.getVisibility()==View.VISIBLE) {
                    ((MainActivity) getActivity()).updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }

                return  false;
            }
        });
           // Loads the first page only after the adapter and listeners above exist.
           onRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        if(SORT_TYPE_FOLLOW.equalsIgnoreCase(mSort)){
            // orderByValue with limitToLast(5) takes the five entries with the largest values from
            // this user's follow index, in ascending value order. Only their keys, the topic ids,
            // are used.
            FirebaseDatabaseMgr.getInstance(getActivity()).getCommon().child("freeData").child("userTopicOfFollow").child(UserManager.getInstance().user.getUid()).orderByValue().limitToLast(5).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    List<String> topicIds=new ArrayList<>();
                    for(DataSnapshot child:dataSnapshot.getChildren()){
                        topicIds.add(child.getKey());
                    }
                    // replies is indexed by each id's position, so topics that answer out of order
                    // still end up in query order. answered is a one-element array because the
                    // anonymous callbacks can only change the contents of an effectively final
                    // local.
                    final TimelineItem[] replies=new TimelineItem[topicIds.size()];
                    final int[] answered={0};
                    for(int i=0;i<topicIds.size();i++) {
                        if(getActivity()==null){
                            continue;
                        }
                        final int finalI=i;
                        TopicManager.queryTopic( getActivity().getApplicationContext(),topicIds.get(i), new IDataChange<TimelineItem>() {
                            @Override
                            public void OnSuccess(TimelineItem data) {
                                replies[finalI]=data;
                                // The list is handed to the adapter when every id has answered,
                                // with entries in id order. A failed query counts as an empty reply.
                                if(++answered[0]==topicIds.size()){
                                    // inOrder drops null slots and reverses, so the id with the
                                    // largest index value shows first. Example: ids a, b, c
                                    // returned in that order give the list c, b, a.
                                    mAdapter.setDatas(inOrder(replies,replies.length));
                                    mAdapter.notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void OnFailed() {
                                OnSuccess(null);
                            }
                        });
                    }


                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a cancelled read, the load-more spinner is stopped and the list is
                    // redrawn with its current data.
                    superRecyclerView.setLoadingMore(false);
                    mAdapter.notifyDataSetChanged();
                }

            });
        }else  if(SORT_TYPE_HOT.equalsIgnoreCase(mSort)) {
            if (getActivity() == null) {
                return;
            }
            // Asks for 5 topics by the hot key and reverses them before they replace the list. A
            // null list leaves the adapter as it was.
            TopicManager.queryTopic( getActivity().getApplicationContext(),mSort, 5, new IDataChange<List<TimelineItem>>() {
                @Override
                public void OnSuccess(List<TimelineItem> data) {
                    if(data!=null) {
                        Collections.reverse(data);
                        mAdapter.setDatas(data);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void OnFailed() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }else if(SORT_TYPE_LATEST.equalsIgnoreCase(mSort)){
            if(getActivity()==null){
                return;
            }
            TopicManager.queryTopic( getActivity().getApplicationContext(),mSort, 5, new IDataChange<List<TimelineItem>>() {
                @Override
                public void OnSuccess(List<TimelineItem> data) {
                    if(data!=null) {
                        Collections.reverse(data);
                        mAdapter.setDatas(data);
                        mAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void OnFailed() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Cursor for the follow and hot branches: the last update time of the last row on screen.
        // The latest branch ignores it.
        long downloaded=mAdapter.getDatas().get(mAdapter.getItemCount()-1).getLastUpdateTime();
        if(SORT_TYPE_FOLLOW.equalsIgnoreCase(mSort)){
            // Same follow query as onRefresh, but capped with endAt(downloaded). It returns up to
            // five entries whose value is at most the cursor; an entry equal to the cursor is
            // included and sorts last in ascending order.
            FirebaseDatabaseMgr.getInstance(getActivity()).getCommon().child("freeData").child("userTopicOfFollow").child(UserManager.getInstance().user.getUid()).orderByValue().endAt(downloaded).limitToLast(5).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A single child means only the boundary entry came back, so nothing older
                    // exists. The spinner is stopped and nothing is appended.
                    if(dataSnapshot.getChildrenCount()==1){
                        superRecyclerView.setLoadingMore(false);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    List<String> topicIds=new ArrayList<>();
                    for(DataSnapshot child:dataSnapshot.getChildren()){
                        topicIds.add(child.getKey());
                    }
                    final TimelineItem[] replies=new TimelineItem[topicIds.size()];
                    final int[] answered={0};
                    for(int i=0;i<topicIds.size();i++) {
                        if(getActivity()==null){
                            continue;
                        }
                        final int finalI=i;
                        TopicManager.queryTopic( getActivity().getApplicationContext(),topicIds.get(i), new IDataChange<TimelineItem>() {
                            @Override
                            public void OnSuccess(TimelineItem data) {
                                replies[finalI]=data;
                                if(++answered[0]==topicIds.size()){
                                    //because endAt include endAt value ,so skip the last id
                                    mAdapter.getDatas().addAll(inOrder(replies,replies.length-1));
                                    mAdapter.notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void OnFailed() {
                                OnSuccess(null);
                            }
                        });
                    }

                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    superRecyclerView.setLoadingMore(false);
                    mAdapter.notifyDataSetChanged();
                }

            });
        }
        else  if(SORT_TYPE_HOT.equalsIgnoreCase(mSort)){
            if(getActivity()==null){
                return;
            }
            // Requests 5 hot topics bounded by the cursor. A null list changes nothing, not even
            // the spinner.
            TopicManager.queryTopic( getActivity().getApplicationContext(),mSort, 5,downloaded, new IDataChange<List<TimelineItem>>() {
                @Override
                public void OnSuccess(final List<TimelineItem> data) {
                    if(data!=null){

                          // Only the boundary item, or nothing, came back, so there are no older hot topics.
                          if(data.size()<=1){
                              superRecyclerView.setLoadingMore(false);
                              mAdapter.notifyDataSetChanged();
                          }else{
                              Collections.reverse(data);
                              //because endAt include endAt value ,so remove it
                              data.remove(0);
                              // Example: 5 rows returned; after reversing and dropping the
                              // boundary row, 4 are appended.
                              mAdapter.getDatas().addAll(data);
                              mAdapter.notifyDataSetChanged();
                          }
                    }

                }
                @Override
                public void OnFailed() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        else  if(SORT_TYPE_LATEST.equalsIgnoreCase(mSort)){
            // This branch pages by size, not by cursor. With 5 rows shown it requests 10, reverses
            // them, drops the first 5 already on screen, and appends the rest.
            final int count=mAdapter.getItemCount();
            if(getActivity()==null){
                return;
            }
            TopicManager.queryTopic( getActivity().getApplicationContext(),mSort,count+5,new IDataChange<List<TimelineItem>>() {
                @Override
                public void OnSuccess(List<TimelineItem> data) {
                    if(data!=null){
                        Collections.reverse(data);
                        //because DESC sort,so loaded data before count remove
                        if(count >0){
                            // Math.min keeps clear() inside the list when fewer rows come back
                            // than are on screen. Example: with 5 shown and 7 returned, 5 are
                            // cleared and 2 appended; with 3 returned, all 3 are cleared and
                            // nothing is appended.
                            data.subList(0, Math.min(count, data.size())).clear();
                        }
                        mAdapter.getDatas().addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }

                }
                @Override
                public void OnFailed() {
                    // A failed query only redraws the current rows.
                    mAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Copies the first count slots, skipping null ones left by failed or empty topic queries, then
     * reverses the copy so the last slot kept comes first. count may be smaller than the array, to
     * leave trailing slots out.
     */
    private static List<TimelineItem> inOrder(TimelineItem[] replies, int count){
        List<TimelineItem> list=new ArrayList<>();
        for(int i=0;i<count;i++){
            if(replies[i]!=null){
                list.add(replies[i]);
            }
        }
        Collections.reverse(list);
        return list;
    }



}
