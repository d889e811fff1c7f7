/*
 * One list screen shows one of three timeline sets, chosen by an int extra: the user's own posts,
 * the posts of a topic theme passed as a Serializable extra, or favourites. onCreate reads the
 * type, sets the title, wires row taps to DetailActivity and loads data, and onRefresh picks the
 * matching TopicManager query for that same type. The static launchers are the intended way to
 * build the intent, since they pair each type with the extras it needs. Load-more is turned off.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.TopicManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.TopicTheme;
import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;
import com.dalrolio.timeline.view.adapter.TimelineAdapter;

import java.util.List;

public class MyTimelineActivity extends BaseListActivity {

    private static final String TYPE_FLAG = "type_flag";

    private static final String TOPIC_THEME = "TopicTheme";

    /**
     * Values of the TYPE_FLAG extra; onCreate treats any value other than 1 or 2 as this type.
     */
    public static final int TYPE_MY_TIME = 0;

    //话题
    public static final int TYPE_TOPIC_THEME = 1;

    //我收藏的列表
    public static final int TYPE_MY_FAVO = 2;


    /**
     * Set only for TYPE_TOPIC_THEME; stays null for the other types.
     */
    private TopicTheme theme;

    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        superRecyclerView.setLoadingMore(false);
        superRecyclerView.setupMoreListener(null, 0);
        // A missing extra falls back to 0, which is TYPE_MY_TIME.
        type = getIntent() != null ? getIntent().getIntExtra(TYPE_FLAG, 0) : TYPE_MY_TIME;
        if (type == TYPE_TOPIC_THEME) {
            theme = getTopicTheme();
            // When the theme extra is missing, the title is left unset and onRefresh fetches
            // nothing for this type.
            if (theme != null)
                myTitleBar.setTitle(theme.getText());
        } else if(type == TYPE_MY_FAVO){
            myTitleBar.setTitle(LanguageManager.getLangByKey("180210"));
        } else {
            myTitleBar.setTitle(LanguageManager.getLangByKey("112111"));
        }

        mAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                // Every type fills the adapter with TimelineItems, so the cast holds in each case.
                TimelineItem item = (TimelineItem) mAdapter.getDatas().get(position);
                DetailActivity.showActivity(MyTimelineActivity.this, item);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        onRefresh();
    }

    private TopicTheme getTopicTheme() {
        if (getIntent() != null) {
            Bundle mbundle = getIntent().getExtras();
            // Returns the Serializable stored under TOPIC_THEME, or null when there is no extras
            // bundle or no such entry.
            if (mbundle != null)
                return (TopicTheme) getIntent().getExtras().getSerializable(TOPIC_THEME) == null ? null : (TopicTheme) getIntent().getExtras().getSerializable(TOPIC_THEME);
        }
        return null;
    }

    @Override
    protected BaseRecycleViewAdapter getListAdapter() {
        return new TimelineAdapter(this, "");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_list;
    }

    @Override
    public void onRefresh() {
        if (type == TYPE_TOPIC_THEME) {
            // A null theme skips the query entirely, so the list stays empty.
            if (theme != null) {
                TopicManager.queryThemeTopic(getApplicationContext(), theme.getId(), new IDataChange<List<TimelineItem>>() {
                    @Override
                    public void OnSuccess(List<TimelineItem> mchartlist) {
                        // A null list from any query leaves the current rows unchanged and skips
                        // the notify.
                        if (mchartlist != null) {
                            mAdapter.setDatas(mchartlist);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void OnFailed() {
                        mAdapter.notifyDataSetChanged();
                    }

                });
            }
        }else if(type == TYPE_MY_FAVO){
            // Favourites need no uid or id, unlike the other two queries.
            TopicManager.queryFavoTopic(getApplicationContext(), new IDataChange<List<TimelineItem>>() {
                @Override
                public void OnSuccess(List<TimelineItem> mchartlist) {
                    if (mchartlist != null) {
                        mAdapter.setDatas(mchartlist);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void OnFailed() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }else {
            // The fallback branch for TYPE_MY_TIME and any unknown type; it reads the uid from
            // UserManager, so a user must be set.
            TopicManager.queryUserTopic(getApplicationContext(), UserManager.getInstance().user.getUid(), new IDataChange<List<TimelineItem>>() {
                @Override
                public void OnSuccess(List<TimelineItem> mchartlist) {

                    if (mchartlist != null) {
                        mAdapter.setDatas(mchartlist);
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

    public static void showActivity(Context context) {
        Intent intent = new Intent(context, MyTimelineActivity.class);
        intent.putExtra(TYPE_FLAG, TYPE_MY_TIME);
        context.startActivity(intent);
    }

    /**
     * Packs the theme as a Serializable that getTopicTheme reads back under the same key.
     */
    public static void showActivity(Context context, TopicTheme theme) {
        Intent intent = new Intent(context, MyTimelineActivity.class);
        intent.putExtra(TYPE_FLAG, TYPE_TOPIC_THEME);
        Bundle mbundle = new Bundle();
        mbundle.putSerializable(TOPIC_THEME, theme);
        intent.putExtras(mbundle);
        context.startActivity(intent);
    }

    /**
     * Needs no extra besides the type flag.
     */
    public static void showFavoActivity(Context context){
        Intent intent = new Intent(context, MyTimelineActivity.class);
        intent.putExtra(TYPE_FLAG, TYPE_MY_FAVO);
        context.startActivity(intent);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }
}
