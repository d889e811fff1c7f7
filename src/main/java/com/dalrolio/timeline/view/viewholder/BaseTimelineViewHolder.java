/*
 * Abstract list row that binds a TimelineItem to the shared header, title, counter and action
 * views, and leaves the type-specific body to subclasses through initSubView and the layout's
 * ViewStub. update sets every field from the item and re-attaches the click handlers. Results that
 * arrive later, the creator user and like or unlike replies, reach the views only while
 * mtimelineItem is still the same object, since a recycled row may by then show another item. The
 * creator user and the like count are also written back into the item, so the next bind of it
 * reuses them.
 */
package com.dalrolio.timeline.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.util.VibratorHelper;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.LikeItem;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.utils.FireUtil;
import com.dalrolio.timeline.utils.TimeUtil;
import com.dalrolio.timeline.utils.TranslateUtils;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.view.OnCommentItemListener;
import com.dalrolio.timeline.view.PersonCenterReviewActivity;
import com.dalrolio.timeline.view.PersonOtherDetailActivity;
import com.dalrolio.timeline.view.fragment.TimelineFragment;
import com.dalrolio.timeline.widget.ActionTextView;
import com.dalrolio.timeline.widget.PhotoView;

public abstract  class BaseTimelineViewHolder extends RecyclerView.ViewHolder {
    public static final  int TYPE_TEXT=1;
    public static final  int TYPE_IMAGE=2;
    public   int viewType;
    /**
     * Sort key of the list this row is in. update calls equalsIgnoreCase on it, so it must not be
     * null.
     */
    protected  String mSortType;
    protected Context mcontext;

    private PhotoView headphotoImageView;
    private TextView nicknameTextView;
    private ActionTextView titleTextView;
    private TextView likeNumTextView;
    private TextView commentNumTextView;
    private TextView createTime_readcountTextView;
    private TextView readNumTextView;
    /**
     * Item currently bound. Async callbacks compare against it by identity to drop results for an
     * item the row no longer shows.
     */
    TimelineItem mtimelineItem;
    private TextView nation;
    private TextView age;
    private OnCommentItemListener onCommentItemListener;
    /**
     * Looks up the shared views, then hands the type and the layout's ViewStub to initSubView.
     * That call runs inside this constructor, so in a subclass it runs before the subclass's field
     * initializers and constructor body. A value it stores in a field that has an initializer is
     * overwritten afterwards.
     */
    public BaseTimelineViewHolder(Context context,View itemView,int type,String sort) {
        super(itemView);
        this.mSortType=sort;
        viewType=type;
        mcontext=context;
        headphotoImageView=(PhotoView)itemView.findViewById(R.id.headphoto);
        nicknameTextView=(TextView) itemView.findViewById(R.id.nickname);
        titleTextView=(ActionTextView) itemView.findViewById(R.id.title);
        likeNumTextView=(TextView) itemView.findViewById(R.id.like_num);
        commentNumTextView=(TextView) itemView.findViewById(R.id.comment_num);
        createTime_readcountTextView=(TextView) itemView.findViewById(R.id.time_readcount);
        nicknameTextView=(TextView) itemView.findViewById(R.id.nickname);
        nation=(TextView) itemView.findViewById(R.id.nation);
        age=(TextView) itemView.findViewById(R.id.age);
        // init sub view
        initSubView(type,(ViewStub)itemView.findViewById(R.id.viewStub));

    }

    /**
     * mtimelineItem is set before the null check. Binding null therefore also stops callbacks
     * still pending for the earlier item from drawing, while the views keep their old content.
     */
    public void update(final TimelineItem timelineItem, final int position){
        mtimelineItem=timelineItem;
        if(timelineItem==null){
            return;
        }
        // An empty span clears the title, which a recycled row may still hold from its earlier item.
        if(!TextUtils.isEmpty(timelineItem.getTextSpan())) {
            // When TranslateUtils.isActionQuickEnable() is true, TranslateUtils fills the title
            // itself. Otherwise the span is shown directly, and LinkMovementMethod makes its links
            // respond to taps.
            if(TranslateUtils.isActionQuickEnable()){
                TranslateUtils.setActionQuick(mcontext,titleTextView,timelineItem);
            }else {
                titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
                titleTextView.setText(timelineItem.getTextSpan());
            }
        }else {
            titleTextView.setText("");
        }
        // The hot list shows the last update time; the others show the creation time. Either is
        // followed by the read count and a localized label.
        if(mSortType.equalsIgnoreCase(TimelineFragment.SORT_TYPE_HOT)){
            createTime_readcountTextView.setText(TimeUtil.getTimeFormatText(timelineItem.getLastUpdateTime())+" | "+ timelineItem.getReadCount()+ LanguageManager.getLangByKey("112135"));
        }else{
            createTime_readcountTextView.setText(TimeUtil.getTimeFormatText(timelineItem.getCreateTime())+" | "+ timelineItem.getReadCount()+ LanguageManager.getLangByKey("112135"));
        }
        //comment num
        commentNumTextView.setText(""+timelineItem.getCommentCount());
        //like num
        refreshLikeState(timelineItem);
        // The creator is fetched only when the item does not already hold one. The result is
        // stored on the item even if the row has moved on, but it is shown only if the row has
        // not. A failed fetch leaves the header as it was.
        if(timelineItem.getCreateUser()==null) {
           FirebaseManager.getInstance(mcontext.getApplicationContext()).getUserForSingle(timelineItem.getCreateUid(), new IDataChange<User>() {
                @Override
                public void OnSuccess(User data) {
                    timelineItem.setCreateUser(data);
                    if(mtimelineItem==timelineItem) {
                        updateforUser(data);
                    }

                }
                @Override
                public void OnFailed() {

                }
            });
        }else{
            updateforUser(timelineItem.getCreateUser());
        }


        // Listeners are replaced on every bind so they capture this item, and the position as it
        // was at bind time.
        commentNumTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCommentItemListener!=null){
                    onCommentItemListener.onItemClick(v,position,timelineItem);
                }
            }
        });
        likeNumTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  //when like click ,make framework vibrate
                VibratorHelper.feedbackWithType();

                // FireUtil.isLiked decides the action: a liked topic is unliked, and any other
                // topic is liked. Only on success are UserManager's like set and the item's count
                // changed, by one. Example: a liked topic with 3 likes then shows 2 with the plain
                // icon. Failure leaves both unchanged.
                if(FireUtil.isLiked(timelineItem.getId())   ){
                    LikeItem likeItem=new LikeItem();
                    likeItem.setTopicId(timelineItem.getId());
                    likeItem.setCreateUid(UserManager.getInstance().user.getUid());
                    HttpController.getInstance().cancelLike(likeItem, new TimelineCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("@@11ms",result+"ass");
                            UserManager.getInstance().removeUserLike(timelineItem.getId());
                            //update like num
                            long likeCount=timelineItem.getLikeCount();
                            likeCount-=1;
                            timelineItem.setLikeCount(likeCount);
                            // Skipped when the row now shows another item. The new count stays on
                            // the item for its next bind.
                            if(mtimelineItem==timelineItem) {
                                refreshLikeState(timelineItem);
                            }
                        }

                        @Override
                        public void onFailed(int errorcode, String msg) {

                        }
                        @Override
                        public void onFinish() {
                        }
                    });

                }
                else {
                    LikeItem likeItem=new LikeItem();
                    likeItem.setCreateUid(UserManager.getInstance().user.getUid());
                    likeItem.setTopicId(timelineItem.getId());
                    HttpController.getInstance().addLike(likeItem, new TimelineCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("@@11ms",result+"ass");
                            UserManager.getInstance().addUserLike(timelineItem.getId());
                            //update like num
                            long likeCount=timelineItem.getLikeCount();
                            likeCount+=1;
                            timelineItem.setLikeCount(likeCount);
                            if(mtimelineItem==timelineItem) {
                                refreshLikeState(timelineItem);
                            }
                        }

                        @Override
                        public void onFailed(int errorcode, String msg) {

                        }
                        @Override
                        public void onFinish() {
                        }
                    });

                }
            }
        });
        headphotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the creator user has loaded. A tap on the current user's own
                // avatar opens PersonCenterReviewActivity; any other avatar opens
                // PersonOtherDetailActivity with the uid as the "uid" extra. The uids are compared
                // ignoring case.
                if(timelineItem.getCreateUser()==null){
                    return;
                }
                if(UserManager.getInstance().user.getUid().equalsIgnoreCase(timelineItem.getCreateUser().getUid())){
                    Intent intent=new Intent(mcontext, PersonCenterReviewActivity.class);
                    mcontext.startActivity(intent);
                }else {
                    Intent intent=new Intent(mcontext, PersonOtherDetailActivity.class);
                    intent.putExtra("uid",timelineItem.getCreateUser().getUid());
                    mcontext.startActivity(intent);
                }
            }
        });

    }

    private void refreshLikeState(TimelineItem timelineItem){
        // The count is concatenated into a string because TextView.setText with an int would treat
        // it as a resource id. The icon follows the same isLiked check as the click handler.
        likeNumTextView.setText(""+timelineItem.getLikeCount());
        if(FireUtil.isLiked(timelineItem.getId())){
            likeNumTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haslike,0,0,0);
        }else {
            likeNumTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like,0,0,0);
        }
    }
    public void setOnCommentItemListener(OnCommentItemListener onCommentItemListener){
        this.onCommentItemListener=onCommentItemListener;
    }





    /**
     * A null user changes nothing, and an empty nickname or nation keeps the text already shown.
     * Only the male and female values show the badge with their own background and icon. Any other
     * gender hides the badge, though its age text is still set.
     */
    public void updateforUser(User user){
        if(user==null){
            return ;
        }
        if(!TextUtils.isEmpty(user.getNickName())) {
            nicknameTextView.setText(user.getNickName());
        }
        if(!TextUtils.isEmpty(user.getNation())) {
            nation.setText(user.getNation());
        }
        age.setVisibility(View.VISIBLE);
        if (user.getGender()==User.GENDER_MALE) {
            age.setBackgroundResource(R.drawable.man_background);
            age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man, 0, 0, 0);
        } else if(user.getGender()==User.GENDER_FEMALE ){
            age.setBackgroundResource(R.drawable.lady_background);
            age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lady, 0, 0, 0);
        }else {
            age.setVisibility(View.GONE);
        }
        age.setText(user.getAgeStr());

        //user head pic
        ImagerManager.getInstance().load(mcontext,0,CommonUtils.getHeadPic(user),headphotoImageView.getAvatarView(),R.drawable.default_headphoto);
        //box
        AvatarBoxUtils.load(mcontext, headphotoImageView.getFrameView(), user.getHeadBoxImagePath());
    }


    /**
     * Called once from the constructor with the row type and the layout's ViewStub, for the
     * subclass to fill in the type-specific body.
     */
    public abstract void initSubView(int type,ViewStub viewStub);


}
