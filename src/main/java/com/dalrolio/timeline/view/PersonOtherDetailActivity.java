/*
 * Shows another user's profile, chosen by the "uid" intent extra, and lets the current user like
 * them, follow or unfollow them, or open a chat with them. onCreate binds the views, records a
 * visit and fills the static labels. It then starts three independent async lookups: follow and
 * fan status (both feeding refreshFollowBtn), like status, and the User record. When the User
 * arrives, initdata fills the text and images and wires the like and follow buttons, so neither
 * button reacts to taps before then. The flags isFollow, isFans and islike are shared between the
 * lookup callbacks and the click handlers, and each successful server call flips its flag and
 * redraws.
 */
package com.dalrolio.timeline.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.util.VibratorHelper;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.FansItem;
import com.dalrolio.timeline.model.LikeItem;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.model.VisitItem;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.widget.PhotoView;

public class PersonOtherDetailActivity extends Activity {

    private ImageView center_bg;
    private PhotoView head_pic;
    private TextView tv_age, tv_nation, tv_city, tv_server,tv_status, tv_like;
    private TextView tv_motto;
    private TextView connects;
    private TextView fansss;
    private TextView giftTv;
    private ImageView like;
    /**
     * True means a tap sends addLike, false means a tap sends cancelLike; it starts true and
     * haslike sets it false when the lookup reports an existing like.
     */
    private boolean islike = true;
    private TextView tv_nickname, tv_accuntid;
    private ImageView close;
    private Button chatMessageBtn;

    String uid;
    private User mUser;
    Button followBtn;
    /**
     * isFollow is whether the current user follows uid, and isFans is whether uid follows the
     * current user; both start false until the hasconcern callbacks or a follow or unfollow
     * success set them.
     */
    private boolean isFollow,isFans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_other_detail);
        uid = getIntent().getStringExtra("uid");
        // Without a uid the screen keeps the bare layout: no views are bound, no visit is recorded
        // and nothing is loaded.
        if (uid == null) {
            return;
        }
        initView();
        VisitItem item = new VisitItem();
        // Reads the signed-in user from UserManager, so a current user must already be present
        // when this screen opens.
        item.setFromUid(UserManager.getInstance().user.getUid());
        item.setTargetUid(uid);
        HttpController.getInstance().visit(item, new TimelineCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onFinish() {

            }
        });

        ((TextView)findViewById(R.id.person_detail)).setText(LanguageManager.getLangByKey("112147"));


        ((TextView)findViewById(R.id.age_tips)).setText(LanguageManager.getLangByKey("112125"));
        ((TextView)findViewById(R.id.nation_tips)).setText(LanguageManager.getLangByKey("112126"));
        ((TextView)findViewById(R.id.city_tips)).setText(LanguageManager.getLangByKey("140353"));
        ((TextView)findViewById(R.id.server_tips)).setText(LanguageManager.getLangByKey("112127"));
        ((TextView)findViewById(R.id.emotion_tips)).setText(LanguageManager.getLangByKey("112128"));
        ((TextView)findViewById(R.id.hobby_tips)).setText(LanguageManager.getLangByKey("112129"));
        // These lookups need only uid and the views bound by initView, so they run in parallel
        // with the profile fetch instead of waiting for it.
        hasconcern();
        haslike();

        FirebaseManager.getInstance(this.getApplicationContext()).getUser(uid, new IDataChange<User>() {
            @Override
            public void OnSuccess(User user) {
                // Kept in a field because the follow click handler reads the target uid from mUser
                // rather than from uid.
                mUser = user;
                initdata(mUser);
            }

            @Override
            public void OnFailed() {

            }
        });
    }

    private void initView() {
        followBtn = findViewById(R.id.followother_btn);
        tv_nickname = findViewById(R.id.nickname_tv);
        tv_accuntid = findViewById(R.id.mycount_id);
        tv_motto = findViewById(R.id.sign);
        center_bg = findViewById(R.id.center_bg);
        head_pic = findViewById(R.id.head_pic);
        tv_age = findViewById(R.id.tv_age);
        tv_nation = findViewById(R.id.tv_nation);
        tv_city = findViewById(R.id.tv_city);
        tv_server = findViewById(R.id.tv_server);
        tv_status = findViewById(R.id.tv_status);
        tv_like = findViewById(R.id.tv_like);
        connects = findViewById(R.id.followme);
        fansss = findViewById(R.id.fans);
        giftTv = findViewById(R.id.gift);
        like = findViewById(R.id.like);


        close = (ImageView) findViewById(R.id.close);
        close.setImageResource(R.drawable.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chatMessageBtn = findViewById(R.id.chat_message);
        chatMessageBtn.setText(LanguageManager.getLangByKey("112158"));
        chatMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat needs only uid, so this button works even before the profile has loaded.
                ChatActivity.showActivity(PersonOtherDetailActivity.this, uid);
            }
        });
    }

    /**
     * Two parallel queries whose callbacks may arrive in either order; each one calls
     * refreshFollowBtn, so the label can change twice and reflects whichever flags have arrived so
     * far.
     */
    private void hasconcern() {
        FirebaseManager.getInstance(this.getApplicationContext()).isMyFollow(uid, new IDataChange<Boolean>() {
            @Override
            public void OnSuccess(Boolean has) {
                isFollow = has;
                refreshFollowBtn();
            }

            @Override
            public void OnFailed() {

            }
        });

        FirebaseManager.getInstance(this.getApplicationContext()).isMyFans(uid, new IDataChange<Boolean>() {
            @Override
            public void OnSuccess(Boolean has) {
                isFans = has;
                refreshFollowBtn();
            }

            @Override
            public void OnFailed() {

            }
        });
    }

    /**
     * Picks one of three labels: mutual follow, follow only, or anything else. For example, isFans
     * true with isFollow false falls to the last branch, the same as following neither way.
     */
    private void refreshFollowBtn() {
        if (isFans && isFollow) {
            followBtn.setText(LanguageManager.getLangByKey("112157"));
        } else if (isFollow) {
            followBtn.setText(LanguageManager.getLangByKey("112105"));
        } else {
            followBtn.setText(LanguageManager.getLangByKey("112104"));
        }
    }

    /**
     * Only moves to the liked state; a false result leaves islike true and the icon as the layout
     * set it.
     */
    private void haslike() {
        FirebaseManager.getInstance(this.getApplicationContext()).isMyLike(uid, new IDataChange<Boolean>() {
            @Override
            public void OnSuccess(Boolean has) {
                if (has) {
                    islike = false;
                    like.setImageResource(R.drawable.likeme);
                }
            }

            @Override
            public void OnFailed() {

            }
        });
    }

    private void initdata(User user) {
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            //喜欢
            public void onClick(View v) {
                // The vibration fires on every tap, before the request and whatever its outcome.
                VibratorHelper.feedbackWithType();
                if (islike) {
                    LikeItem item = new LikeItem();
                    item.setCreateUid(UserManager.getInstance().user.getUid());
                    item.setTargetUid(uid);
                    HttpController.getInstance().addLike(item, new TimelineCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // The flag and icon change only when the server reports success, so
                            // after a failed request the next tap sends addLike again.
                            islike = false;
                            like.setImageResource(R.drawable.likeme);
                        }

                        @Override
                        public void onFailed(int code, String message) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });

                } else {
                    LikeItem item = new LikeItem();
                    item.setCreateUid(UserManager.getInstance().user.getUid());

                    // In the cancel branch an empty uid stops the handler before any request is
                    // sent.
                    if (uid.equals("")) {
                        return;
                    }
                    item.setTargetUid(uid);
                    HttpController.getInstance().cancelLike(item, new TimelineCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // Success restores the not-liked state, so the next tap sends addLike.
                            islike = true;
                            like.setImageResource(R.drawable.unlike);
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

        tv_age.setText(user.getAgeStr());
        tv_nation.setText(user.getNation());
        tv_city.setText(user.getRegion());
        tv_server.setText(user.getServerId());
        tv_nickname.setText(user.getNickName());
        // The nickname, account and motto views are written again further down; for the account
        // view, the later text replaces this raw uid.
        tv_accuntid.setText(user.getUid());
        tv_motto.setText(user.getMotto());

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current isFollow flag decides between follow and unFollow, and both send the
                // current uid as source and mUser's uid as target.
                if (!isFollow) {
                    FansItem item = new FansItem();
                    item.setFromUid(UserManager.getInstance().user.getUid());
                    item.setTargetUid(mUser.getUid());
                    HttpController.getInstance().follow(item, new TimelineCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // Only isFollow changes here; isFans stays as hasconcern last reported
                            // it, so following a fan switches the label to the mutual text.
                            isFollow = true;
                            refreshFollowBtn();
                        }

                        @Override
                        public void onFailed(int code, String message) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });

                } else {
                    FansItem item = new FansItem();
                    item.setFromUid(UserManager.getInstance().user.getUid());
                    item.setTargetUid(mUser.getUid());
                    HttpController.getInstance().unFollow(item, new TimelineCallback() {
                        @Override
                        public void onSuccess(String data) {
                            isFollow = false;
                            refreshFollowBtn();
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
        // The avatar image and its frame load separately into the two layers of the PhotoView; the
        // avatar falls back to the default head photo.
        ImagerManager.getInstance().load(this, 0, CommonUtils.getHeadPic(user), head_pic.getAvatarView(), R.drawable.default_headphoto);
        AvatarBoxUtils.load(this, head_pic.getFrameView(), user.getHeadBoxImagePath());
        // The background file name is built from uid and version: uid "abc" with version 3 gives
        // "abc_3.jpg", while version 0 uses "abc_1.jpg".
        if (user != null && user.getBackgroundPicVer() != 0L) {
            String bgName = user.getUid() + "_" + user.getBackgroundPicVer() + ".jpg";
            ImagerManager.getInstance().load(PersonOtherDetailActivity.this, 1, bgName, center_bg, R.drawable.default_bg);
        } else {
            String bgName = user.getUid() + "_1.jpg";
            ImagerManager.getInstance().load(PersonOtherDetailActivity.this, 1, bgName, center_bg, R.drawable.default_bg);
        }
        tv_motto.setText(user.getMotto());
        tv_nickname.setText(user.getNickName());
        // The account line becomes a localized prefix, then "id:", then getAccountId, replacing
        // the uid written earlier.
        tv_accuntid.setText(LanguageManager.getLangByKey("105253") + "id:" +  user.getAccountId());
        // Each counter is its label, a space and the number, for example a follow count of 12
        // gives label + " 12  |  "; the bar separators join the three counters in one row, and the
        // last one has none.
        connects.setText(LanguageManager.getLangByKey("112104") + " " + String.valueOf(user.getFollowCount()) + "  |  ");
        fansss.setText(LanguageManager.getLangByKey("112106") + " " + String.valueOf(user.getFansCount()) + "  |  ");
        giftTv.setText(LanguageManager.getLangByKey("112107") + " " + String.valueOf(user.getBeLikeCount()));


    }

}
