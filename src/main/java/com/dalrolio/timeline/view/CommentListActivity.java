/*
 * Thread screen for one comment: shows the comment passed in the intent, followed by its child
 * comments, and lets the user reply. onRefresh fetches the children from FirebaseManager and puts
 * the parent at index 0. Tapping a row fills a CommentConfig for the reply box. Sending builds a
 * CommentItem under the parent, posts it through HttpController and reloads the thread on success.
 * A progress view covers the first load only, and only when ECGUtils.timeLineCommentOptEnable() is
 * true.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.CommentConfig;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;
import com.dalrolio.timeline.view.adapter.CommentListAdapter;
import com.dalrolio.timeline.widget.CommentEditTextView;

import java.util.ArrayList;

public class CommentListActivity extends BaseListActivity {

    /**
     * False until the first load ends, with success or failure; it limits the progress view to
     * that first load.
     */
    private boolean init = false;
    private CommentEditTextView commentEditTextView;
    /**
     * The opened parent comment, taken from the intent. onRefresh and both click handlers call
     * methods on it, so it must not be null.
     */
    private CommentItem commentItem;
    /**
     * The extra under this key holds a whole CommentItem, written by showActivity and read with
     * getSerializableExtra.
     */
    private static final String KEY_COMMENTID = "COMMENT_ID";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        superRecyclerView.setupMoreListener(null, 1);

        commentEditTextView = findViewById(R.id.edit);
        commentEditTextView.setOnEditTextViewClick(new CommentEditTextView.OnEditTextViewClick() {
            @Override
            public void onSendClick(final String text) {
                final CommentConfig config = commentEditTextView.commentConfig;
                // The local commentItem is the new reply, while
                // CommentListActivity.this.commentItem is the parent it belongs to. The parent is
                // assigned later in onCreate, before any send can happen.
                final CommentItem commentItem = new CommentItem();
                commentItem.setTopicId(CommentListActivity.this.commentItem.getTopicId());
                commentItem.setCreateUid(UserManager.getInstance().user.getUid());
                commentItem.setCreateTime(System.currentTimeMillis());
                commentItem.setParentCommentId(CommentListActivity.this.commentItem.getId());
                // A reply target is set only when the config exists and carries one; otherwise the
                // reply goes to the thread alone.
                if (commentEditTextView.commentConfig != null)
                    commentItem.setReplyToCommentId(commentEditTextView.commentConfig.replyCommentId);
                commentItem.setCommentContent(text);
                HttpController.getInstance().addComment(commentItem, new TimelineCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // onRefresh touches views, so it is posted to the main thread whatever
                        // thread the callback runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRefresh();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, final String desc) {
                        // Puts the unsent text back into the input and tells the user.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commentEditTextView.editText.setText(text);
                                // config was captured before the box was reset below, so the reply
                                // target is restored as well.
                                commentEditTextView.updateEditTextBodyVisible(View.VISIBLE, config);
                                Toast.makeText(CommentListActivity.this, desc, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                    }
                });

                // The input is cleared and hidden at once, before the send result arrives; a
                // failed send restores the text.
                commentEditTextView.editText.setText("");
                commentEditTextView.updateEditTextBodyVisible(View.GONE, null);

            }
        });

        myTitleBar.setTitle(LanguageManager.getLangByKey("105007"));

        commentItem = (CommentItem) getIntent().getSerializableExtra(KEY_COMMENTID);

        mAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                CommentItem item = (CommentItem) mAdapter.getDatas().get(position);
                CommentConfig commentConfig = new CommentConfig();
                commentConfig.topicId = item.getTopicId();
                commentConfig.circlePosition = position;
                commentConfig.commentType = CommentConfig.Type.PUBLIC;
                // Tapping another user's comment sets it as the reply target, with uids compared
                // ignoring case. Tapping one's own comment leaves the reply fields unset, so the
                // reply goes to the parent thread without a target.
                if (!item.getCreateUid().equalsIgnoreCase(UserManager.getInstance().user.getUid())){
                    commentConfig.replyUser = item.getCreateUid();
                    commentConfig.replyUserNickname = item.getCreateUsername();
                    commentConfig.replyCommentId = item.getId();
                }
                // Every reply on this screen hangs under the opened comment, whichever row was
                // tapped, including row 0, which is that comment itself.
                commentConfig.parentCommentId = commentItem.getId();
                commentEditTextView.commentConfig = commentConfig;
                commentEditTextView.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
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
    protected void onDestroy() {
        super.onDestroy();
        // Hides the progress view on teardown, under the same flag that showed it.
        if (ECGUtils.timeLineCommentOptEnable()){
            hideProgress();
        }
    }

    @Override
    protected BaseRecycleViewAdapter getListAdapter() {
        return new CommentListAdapter(this);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_list_comment;
    }

    @Override
    public void onRefresh() {
        if (ECGUtils.timeLineCommentOptEnable()){
            // Shows progress only before the first load has ended; later pull-to-refresh calls
            // skip it.
            if (!init){
                showProgress();
            }
        }


        FirebaseManager.getInstance(getApplicationContext()).getCommentChildrenList(commentItem.getId(), new IDataChangeList<CommentItem>() {
            @Override
            public void OnSuccess(ArrayList<CommentItem> arrayList) {
                init = true;
                // The parent is put in front of the fetched children, so row 0 is always the
                // opened comment. A thread with 3 replies shows 4 rows.
                arrayList.add(0, commentItem);
                mAdapter.setDatas(arrayList);
                mAdapter.notifyDataSetChanged();
                if (ECGUtils.timeLineCommentOptEnable()){
                    hideProgress();
                }
            }

            @Override
            public void OnFailed() {
                // On failure init is still set, and the old rows stay unchanged.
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


    public static void showActivity(Context fromActivity, CommentItem commentItem){
        Intent intent = new Intent(fromActivity, CommentListActivity.class);
        intent.putExtra(KEY_COMMENTID, commentItem);
        fromActivity.startActivity(intent);
    }

}
