/*
 * Binds a follower or following row and keeps its follow button in step with the relation between
 * the signed-in user and the shown user. Two asynchronous Firebase checks set isFollow and isFans
 * and pick the button background. A click then calls HttpController to follow or unfollow, based
 * on isFollow, and updates the background when the call succeeds. mUser marks the user currently
 * shown, so late answers for an earlier user are ignored.
 */
package com.dalrolio.timeline.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.FansItem;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.model.UserFans;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.widget.PhotoView;

public class FansViewHolder extends RecyclerView.ViewHolder {

    protected Context mcontext;
    private PhotoView headphotoImageView;
    private TextView nicknameTextView;
    private TextView ageTextView;
    private TextView nation;
    private Button followButton;
    private int type;
    /**
     * Relation flags for the current row. They are reset on each bind, filled by the Firebase
     * callbacks, and read by the click handler to choose follow or unfollow and the mutual
     * background.
     */
    private boolean isFans;
    private boolean isFollow;

    //保存user
    private User mUser;
    /**
     * Never assigned in this class.
     */
    private UserFans muserfans;

    public FansViewHolder(Context context, View v, int type) {
        super(v);
        this.mcontext = context;
        headphotoImageView = v.findViewById(R.id.headphoto);
        nicknameTextView = v.findViewById(R.id.nickname);
        ageTextView = v.findViewById(R.id.age_tv);
        followButton = v.findViewById(R.id.follow_btn);
        nation = v.findViewById(R.id.nation);
        this.type = type;
    }

    /**
     * The user is stored before binding, so the callbacks started in updateforUser compare against
     * this user. A null user is stored but draws nothing.
     */
    public void update(User user) {
        mUser = user;
        updateforUser(mUser);

    }

    public void updateforUser(User user) {
        if (user == null) {
            return;
        }
        // The flags are cleared so that values from the previous user do not carry over. Until
        // isMyFollow answers, a click takes the follow path.
        isFollow = false;
        isFans = false;
        // The two lookups answer asynchronously in either order. Whichever answers last sets the
        // mutual-follow background when both isFollow and isFans are true.
        FirebaseManager.getInstance(itemView.getContext()).isMyFollow(user.getUid(), new IDataChange<Boolean>() {
            @Override
            public void OnSuccess(Boolean data) {
                // Drops answers for a user who is no longer bound, because the holder may have
                // been reused.
                if (user != mUser) {
                    return;
                }
                isFollow = data;
                if (data && isFans) {
                    followButton.setBackgroundResource(R.drawable.follow_eachother);
                } else if (data) {
                    followButton.setBackgroundResource(R.drawable.followed_btn);
                } else {
                    followButton.setBackgroundResource(R.drawable.follow_btn);
                }
            }

            @Override
            public void OnFailed() {

            }
        });

        FirebaseManager.getInstance(itemView.getContext()).isMyFans(user.getUid(), new IDataChange<Boolean>() {
            @Override
            public void OnSuccess(Boolean data) {
                if (user != mUser) {
                    return;
                }
                // This answer only ever upgrades the background to mutual. When it is false, the
                // background chosen by the isMyFollow answer stays.
                isFans = data;
                if (data && isFollow) {
                    followButton.setBackgroundResource(R.drawable.follow_eachother);
                }
            }

            @Override
            public void OnFailed() {

            }
        });

        // The handler is replaced on each bind, and it reads mUser and the flags at click time
        // rather than capturing them.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FansItem fansItem = new FansItem();
                // The request goes from the signed-in user in UserManager to the user shown in
                // this row.
                fansItem.setFromUid(UserManager.getInstance().user.getUid());
                fansItem.setTargetUid(mUser.getUid());
                //请求接口
                if (isFollow) {
                    HttpController.getInstance().unFollow(fansItem, new TimelineCallback() {
                        @Override
                        public void onSuccess(String username) {
                            // After a successful unfollow, the background is always the plain
                            // follow style, even if the other user still follows back.
                            isFollow = false;
                            followButton.setBackgroundResource(R.drawable.follow_btn);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                } else {
                    HttpController.getInstance().follow(fansItem, new TimelineCallback() {
                        @Override
                        public void onSuccess(String username) {
                            // After a successful follow, the background becomes mutual if the
                            // other user already follows, and followed otherwise.
                            isFollow = true;
                            if (isFans) {
                                followButton.setBackgroundResource(R.drawable.follow_eachother);
                            } else {
                                followButton.setBackgroundResource(R.drawable.followed_btn);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }


            }
        });

        nicknameTextView.setText(user.getNickName());
        // Gender 1 gets the lady style and 2 the man style. Other values keep the
        // background and drawable from the previous bind.
        if (mUser.getGender() == User.GENDER_FEMALE) {
            ageTextView.setBackgroundResource(R.drawable.lady_background);
            ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lady, 0, 0, 0);
        } else if (mUser.getGender() == User.GENDER_MALE) {
            ageTextView.setBackgroundResource(R.drawable.man_background);
            ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man, 0, 0, 0);
        }
        nation.setText(mUser.getNation());
        // Unlike ConnectFlowHolder, the age view here shows getAgeStr rather than the raw
        // birthday.
        ageTextView.setText(mUser.getAgeStr());

        // The avatar is loaded as a round image with the default_headphoto placeholder, and the
        // frame is loaded into the PhotoView's frame view.
        ImagerManager.getInstance().loadRound(mcontext, CommonUtils.getHeadPic(mUser), headphotoImageView.getAvatarView(), R.drawable.default_headphoto);
        AvatarBoxUtils.load(mcontext, headphotoImageView.getFrameView(), mUser.getHeadBoxImagePath());
    }


}
