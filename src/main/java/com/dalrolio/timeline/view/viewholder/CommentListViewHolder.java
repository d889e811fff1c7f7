/*
 * Binds one comment or reply row: time, content, author profile, vote state, and the name of the
 * user being replied to. Author and reply-target details arrive through asynchronous
 * FirebaseManager lookups and a Realtime Database read. Because RecyclerView reuses holders, each
 * callback checks that mCommentItem is still the item it was started for before touching views.
 * Resolved names are also written back onto the CommentItem, so later binds of the same item can
 * skip lookups. When a reply name is resolved, the callback calls update again to redraw the
 * content with the name.
 */
package com.dalrolio.timeline.view.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.CommentManager;
import com.dalrolio.timeline.manager.FirebaseDatabaseMgr;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommentUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.utils.GsonUtil;
import com.dalrolio.timeline.utils.TimeUtil;
import com.dalrolio.timeline.utils.TranslateUtils;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.view.VoteLayout;
import com.dalrolio.timeline.widget.ActionTextView;
import com.dalrolio.timeline.widget.PhotoView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class CommentListViewHolder extends RecyclerView.ViewHolder{

    //评论和回复的布局
    private PhotoView headPhotoImageView;
    private TextView nicknameTextView;
    private ActionTextView contentTextView;
    private VoteLayout voteView;

    private TextView createTimeTextView;
    private TextView nation;
    private TextView age;


    protected Context context;
    private User mUser;
    /**
     * The item most recently passed to update. Asynchronous callbacks compare against it so that
     * late answers are not drawn onto a row now showing another comment.
     */
    private CommentItem mCommentItem;

    /**
     * 评论的ViewHolder
     *
     * @param itemView
     * @param context
     */
    public CommentListViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        headPhotoImageView = itemView.findViewById(R.id.headphoto);
        nicknameTextView = itemView.findViewById(R.id.nickname);
        contentTextView = itemView.findViewById(R.id.content);
        createTimeTextView = itemView.findViewById(R.id.time_readcount);
        nation = itemView.findViewById(R.id.nation);
        age = itemView.findViewById(R.id.age);
        voteView = itemView.findViewById(R.id.vote);
    }


    /**
     * Null input returns without changing the row. The method can be re-entered from its own
     * callbacks once a reply-target name is known, and each run replaces the content, time and
     * vote listener.
     */
    public void update(CommentItem commentItem) {
        if (commentItem == null) {
            return;
        }
        // This must be set before any lookup starts, because the callbacks below compare it with
        // the item they captured.
        mCommentItem = commentItem;
        //设置时间
        createTimeTextView.setText(TimeUtil.getTimeFormatText(commentItem.getCreateTime()));

        //设置内容
        if (TranslateUtils.isActionQuickEnable()) {
            // When quick translate is enabled, TranslateUtils fills the content view and the
            // reply-prefix builder below is not used.
            TranslateUtils.setActionQuick(context, contentTextView, commentItem,true);
        } else {
            //组装字符串
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // For example, with reply name "Ann" and content "hi", the text is the language string
            // for key 150692, then "Ann：hi". The full-width colon separates the name from the
            // content. Without a reply name, only the content is shown, and an empty content gives
            // an empty view.
            if (!TextUtils.isEmpty(commentItem.getReplyToUsername())) {
                builder.append(LanguageManager.getLangByKey("150692"));
                builder.append(commentItem.getReplyToUsername()).append("：");
            }
            if (!TextUtils.isEmpty(commentItem.getCommentContent())) {
                builder.append(commentItem.getCommentContent());
            }
            contentTextView.setText(builder);
        }

        //设置user信息
        if (mUser == null) {
            // The lookup uses the application context. The nickname is copied onto the item even
            // when the holder has moved on, but the views are only updated if this item is still
            // bound.
            FirebaseManager.getInstance(context.getApplicationContext()).getUserForSingle(commentItem.getCreateUid(), new IDataChange<User>() {
                @Override
                public void OnSuccess(User data) {
                    if (mCommentItem == commentItem) {
                        updateforUser(data);
                    }
                    if (data != null) {
                        // Storing the nickname on the model lets other code read getCreateUsername
                        // without doing its own lookup.
                        commentItem.setCreateUsername(data.getNickName());
                    }
                }

                @Override
                public void OnFailed() {

                }
            });
        } else {
            // This branch runs only when mUser is set. The row is then filled straight away with
            // no network call.
            updateforUser(mUser);
            if (mUser != null) {
                commentItem.setCreateUsername(mUser.getNickName());
            }
        }

        // The flag picks how the reply target is found. In one mode the user id is stored on the
        // comment. In the other, only the parent comment id is known, and the parent's author must
        // be fetched first.
        if (CommentUtils.commentOptEnable()) {
            //回复对象名称
            if (!TextUtils.isEmpty(commentItem.getReplyToCommentId()) && !TextUtils.isEmpty(commentItem.getReplyToUserId())) {
                // This lookup runs only while the name is null. The callback sets the name and,
                // when it is non-null, binds again, so the second pass skips the lookup.
                if (commentItem.getReplyToUsername() == null) {
                    FirebaseManager.getInstance(context).getUserForSingle(commentItem.getReplyToUserId(), new IDataChange<User>() {
                        @Override
                        public void OnSuccess(User data) {
                            if (data == null) {
                                return;
                            }
                            // The name is stored even if the holder has been rebound, so the next
                            // bind of this item finds it non-null and skips the lookup.
                            commentItem.setReplyToUsername(data.getNickName());
                            if (data.getNickName() != null && mCommentItem == commentItem) {
                                update(commentItem);
                            }
                        }

                        @Override
                        public void OnFailed() {
                        }
                    });
                }
            }
        } else {
            //回复对象名称
            if (commentItem.getReplyToCommentId() != null && commentItem.getReplyToUserId() == null) {
                // Reads the parent comment once from the path coreData/comment/<replyToCommentId>
                // under the common database reference.
                FirebaseDatabaseMgr.getInstance(context).getCommon().child("coreData").child("comment")
                        .child(commentItem.getReplyToCommentId())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                // The snapshot is parsed into a CommentItem. If it cannot be
                                // parsed, or has no author uid, the chain stops and no reply name
                                // is shown.
                                CommentItem fatherItem = GsonUtil.fromJson(snapshot, CommentItem.class);
                                if (fatherItem != null && fatherItem.getCreateUid() != null) {
                                    FirebaseManager.getInstance(context).getUserForSingle(fatherItem.getCreateUid(), new IDataChange<User>() {
                                        @Override
                                        public void OnSuccess(User data) {
                                            if (data == null) {
                                                return;
                                            }
                                            // Both the id and the name are stored on the item.
                                            // This fills the reply prefix and stops the parent
                                            // lookup from repeating.
                                            commentItem.setReplyToUserId(data.getUid());
                                            commentItem.setReplyToUsername(data.getNickName());

                                            if (mCommentItem == commentItem) {
                                                // Calling update again redraws the content with the
                                                // reply prefix. It also runs the author lookup
                                                // again, because mUser is still null.
                                                update(commentItem);
                                            }
                                        }

                                        @Override
                                        public void OnFailed() {

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });
            }
        }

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
     * 更新用户信息
     *
     * @param data
     */
    public void updateforUser(User data) {
        // A null user leaves the row as it was. An empty nickname or nation keeps the text the
        // view already had.
        if (data == null) {
            return;
        }

        if (!TextUtils.isEmpty(data.getNickName())) {
            nicknameTextView.setText(data.getNickName());
        }
        if (!TextUtils.isEmpty(data.getNation())) {
            nation.setText(data.getNation());
        }
        // The age view is made visible first, so a row hidden for an unknown gender reappears when
        // a male or female user is bound. Its text is set in every case, even when it stays
        // hidden.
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

        // The avatar and its frame are loaded separately, each into its own part of the PhotoView,
        // with default_headphoto as the placeholder.
        ImagerManager.getInstance().load(context, 0, CommonUtils.getHeadPic(data),
                headPhotoImageView.getAvatarView(), R.drawable.default_headphoto);
        AvatarBoxUtils.load(context, headPhotoImageView.getFrameView(), data.getHeadBoxImagePath());
    }
}
