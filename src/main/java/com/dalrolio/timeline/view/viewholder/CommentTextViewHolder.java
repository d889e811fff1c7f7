/*
 * Binds a top-level comment row: content, time, author profile, vote state, and a "more" link that
 * opens CommentListActivity for that comment. The author is looked up asynchronously, and the
 * answer is drawn only while mBoundItem is still the item it was requested for. The reply count in
 * the link comes from getCommentCount when CommentUtils.commentOptEnable() is true, and from the
 * size of the child list otherwise.
 */
package com.dalrolio.timeline.view.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.CommentManager;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommentUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.utils.TimeUtil;
import com.dalrolio.timeline.utils.TranslateUtils;
import com.dalrolio.timeline.view.CommentListActivity;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.view.VoteLayout;
import com.dalrolio.timeline.widget.ActionTextView;
import com.dalrolio.timeline.widget.PhotoView;

import java.util.ArrayList;

public class CommentTextViewHolder extends RecyclerView.ViewHolder {

    //文字的TYPE
    public static final int TYPE_TEXT = 1;
    //只有图片的TYPE
    public static final int TYPE_IMAGE = 2;
    /**
     * Holds the type given to the constructor; TYPE_TEXT and TYPE_IMAGE are the values this class
     * declares.
     */
    public int viewType;

    //评论和回复的布局
    private PhotoView headPhotoImageView;
    private TextView nicknameTextView;
    private ActionTextView contentTextView;
    private TextView createTimeTextView;
    private TextView nation;
    private TextView age;
    private TextView moreTextView;
    private VoteLayout voteView;

    protected Context context;

    private User mUser;

    /**
     * The item most recently bound. Author-lookup callbacks check it so that a recycled holder is
     * not given another comment's author.
     */
    private CommentItem mBoundItem;

    /**
     * 评论的ViewHolder
     *
     * @param itemView
     * @param context
     */
    public CommentTextViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        this.context = context;
        headPhotoImageView = itemView.findViewById(R.id.headphoto);
        nicknameTextView = itemView.findViewById(R.id.nickname);
        contentTextView = itemView.findViewById(R.id.content);
        createTimeTextView = itemView.findViewById(R.id.time_readcount);
        nation = itemView.findViewById(R.id.nation);
        age = itemView.findViewById(R.id.age);
        moreTextView = itemView.findViewById(R.id.more_tv);
        voteView = itemView.findViewById(R.id.vote);
    }


    /**
     * Null input returns without changing the row. Each call redraws content, time, author, the
     * more link and the vote listener for the given item.
     */
    public void update(CommentItem commentItem) {
        if (commentItem == null) {
            return;
        }
        mBoundItem = commentItem;
        //翻译内容
        if (!TextUtils.isEmpty(commentItem.getCommentContent())) {
            if (TranslateUtils.isActionQuickEnable()) {
                // Translation is only tried when there is content, so an empty comment never
                // reaches TranslateUtils.
                TranslateUtils.setActionQuick(context, contentTextView, commentItem);
            } else {
                contentTextView.setText(commentItem.getCommentContent());
            }
        } else {
            // Empty content is cleared explicitly, so a recycled row does not keep the previous
            // comment's text.
            contentTextView.setText("");
        }
        //设置时间
        createTimeTextView.setText(TimeUtil.getTimeFormatText(commentItem.getCreateTime()));


        //设置user信息
        if (mUser == null) {
            // The lookup answer always copies the nickname onto the item, but draws the profile
            // only if this item is still bound.
            FirebaseManager.getInstance(context.getApplicationContext()).getUserForSingle(commentItem.getCreateUid(), new IDataChange<User>() {
                @Override
                public void OnSuccess(User data) {
                    if (mBoundItem == commentItem) {
                        updateforUser(data);
                    }
                    if (data != null) {
                        commentItem.setCreateUsername(data.getNickName());
                    }
                }

                @Override
                public void OnFailed() {

                }
            });
        } else {
            updateforUser(mUser);
            if (mUser != null) {
                commentItem.setCreateUsername(mUser.getNickName());
            }
        }

        // The full item is passed as well as its children, because one mode counts replies from
        // getCommentCount rather than from the list.
        refreshMoreView(commentItem.getChildList(), commentItem);

        //设置点赞和点踩状态
        voteView.update(commentItem);
        //点赞和点踩按钮点击事件
        voteView.setListener(new VoteLayout.Listener() {
            @Override
            public void onUpVoteClick(boolean enable) {
                //点赞
                CommentManager.getInstance(context).upVoteComment(commentItem, enable);
            }

            @Override
            public void onDownVoteClick(boolean enable) {
                //点踩
                CommentManager.getInstance(context).downVoteComment(commentItem, enable);
            }
        });
    }


    /**
     * Shows or hides the "more replies" link. For example, a count of 3 gives the language string
     * for key 112120, then "3", then the string for key 112121, then " >>". A count of zero, or an
     * empty or null child list, hides the link.
     */
    private void refreshMoreView(ArrayList<CommentItem> childList,CommentItem commentItem) {
        if (commentItem == null) {
            moreTextView.setVisibility(View.GONE);
        } else {
            if (CommentUtils.commentOptEnable()) {
                int commentCount = commentItem.getCommentCount();
                if (commentCount > 0) {
                    moreTextView.setText(LanguageManager.getLangByKey("112120") +
                            commentCount +
                            LanguageManager.getLangByKey("112121") + " >>");
                    moreTextView.setVisibility(View.VISIBLE);
                } else {
                    moreTextView.setVisibility(View.GONE);
                }
            } else {
                if (childList != null && childList.size() > 0) {
                    moreTextView.setText(LanguageManager.getLangByKey("112120") +
                            childList.size() +
                            LanguageManager.getLangByKey("112121") + " >>");
                    moreTextView.setVisibility(View.VISIBLE);
                } else {
                    moreTextView.setVisibility(View.GONE);
                }
            }
            // The click listener is set whenever the item is non-null, even while the link is
            // hidden. It opens the reply list with the clicked view's context.
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentListActivity.showActivity(v.getContext(), commentItem);
                }
            });
        }
    }

    /**
     * 更新用户信息
     *
     * @param data
     */
    public void updateforUser(User data) {
        // A null user leaves the row unchanged. The age view is shown for male and female users
        // and hidden for any other gender, and its text is always set.
        if (data == null) {
            return;
        }

        if (!TextUtils.isEmpty(data.getNickName())) {
            nicknameTextView.setText(data.getNickName());
        }
        if (!TextUtils.isEmpty(data.getNation())) {
            nation.setText(data.getNation());
        }
        age.setVisibility(View.VISIBLE);
        if (data.getGender() == User.GENDER_MALE) {
            age.setBackgroundResource(R.drawable.man_background);
            age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man, 0, 0, 0);
        } else if (data.getGender() == User.GENDER_FEMALE) {
            age.setBackgroundResource(R.drawable.lady_background);
            age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lady, 0, 0, 0);
        } else {
            age.setVisibility(View.GONE);
        }
        age.setText(data.getAgeStr());

        ImagerManager.getInstance().load(context, 0, CommonUtils.getHeadPic(data),
                headPhotoImageView.getAvatarView(), R.drawable.default_headphoto);
        AvatarBoxUtils.load(context, headPhotoImageView.getFrameView(), data.getHeadBoxImagePath());
    }

}
