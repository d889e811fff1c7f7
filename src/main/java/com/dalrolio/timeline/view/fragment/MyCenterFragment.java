/*
 * Shows the signed-in user's profile page: avatar, background image, name, account id, follow and
 * fan counts, motto and badges for unread comments and chat messages, plus entries that open
 * related activities. onCreateView only binds views and click handlers, and nothing is filled in
 * until refresh is called. refresh has to come after the view exists, because initdata writes into
 * those views. It draws the user already cached in UserManager at once, then asks FirebaseManager
 * for a fresh copy and draws again if it arrives.
 */
package com.dalrolio.timeline.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.view.ChatChannelListActivity;
import com.dalrolio.timeline.view.FansListActivity;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.view.MyCommentListActivity;
import com.dalrolio.timeline.view.MyReplyCommentListActivity;
import com.dalrolio.timeline.view.MyTimelineActivity;
import com.dalrolio.timeline.view.PersonCenterReviewActivity;
import com.dalrolio.timeline.widget.PhotoView;

public class MyCenterFragment extends BaseFragment {

    /**
     * View references bound once in onCreateView and written by initdata; commentTextView and the
     * local commentLang both refer to the comment_tv view.
     */
    private TextView tv_nikename, tv_mycount_id, tv_followme, tv_fans, tv_gift, tv_sign, commentNumView, chatNumView,commentTextView;
    private PhotoView head_pic;
    private ImageView edit_textview, back, close, center_bg;
    public static final String EXTRA_POST_KEY = "post_key";
    private LinearLayout mydynamic, whoseeme, wholikeme, myComment, myFavo;


    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState){
        // Inflated with no parent, so container layout parameters are not applied to the root.
        View v = View.inflate(getActivity(),R.layout.mycenter_main, null);
        head_pic = (PhotoView) v.findViewById(R.id.head_pic);
        back = (ImageView) v.findViewById(R.id.back);
        close = (ImageView) v.findViewById(R.id.close);
        center_bg = (ImageView) v.findViewById(R.id.center_bg);
        commentTextView = v.findViewById(R.id.comment_tv);
        edit_textview = (ImageView) v.findViewById(R.id.edit_textview);


        //谁最近访问我
        whoseeme = (LinearLayout) v.findViewById(R.id.whoseeme);
        //谁赞了我
        wholikeme = (LinearLayout) v.findViewById(R.id.wholikeme);
        //我自己的动态
        mydynamic = (LinearLayout) v.findViewById(R.id.mydynamic);
        mydynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTimelineActivity.showActivity(getActivity());
            }
        });

        //我自己的评论
        myComment = (LinearLayout) v.findViewById(R.id.mycomment);
        //收藏
        myFavo = (LinearLayout) v.findViewById(R.id.myfavo);

        tv_nikename = (TextView) v.findViewById(R.id.nikename);
        tv_mycount_id = (TextView) v.findViewById(R.id.mycount_id);
        tv_followme = (TextView) v.findViewById(R.id.followme);
        tv_fans = (TextView) v.findViewById(R.id.fans);
        tv_gift = (TextView) v.findViewById(R.id.gift);
        tv_sign = (TextView) v.findViewById(R.id.sign);

        // Back and close both finish the host activity, which ends the whole screen rather than
        // only this fragment.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });

        // FansListActivity serves four entries here, told apart only by the integer passed:
        // following 1, visitors 2, fans 3, likes 4.
        tv_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FansListActivity.showActivity(getActivity(), 3);
            }
        });

        // Tapping the avatar and tapping edit_textview both open PersonCenterReviewActivity.
        head_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonCenterReviewActivity.class);
                startActivity(intent);
            }
        });

        whoseeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FansListActivity.showActivity(getActivity(), 2);
            }
        });

        wholikeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FansListActivity.showActivity(getActivity(), 4);
            }
        });
        myComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyReplyCommentListActivity.showActivity(getActivity());
            }
        });


        myFavo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTimelineActivity.showFavoActivity(getActivity());
            }
        });

        tv_followme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FansListActivity.showActivity(getActivity(), 1);

            }
        });

        edit_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonCenterReviewActivity.class);
                startActivity(intent);
            }
        });
        // Unread badges; initdata hides each one whose count is zero.
        commentNumView = v.findViewById(R.id.comment_num_tv);
        chatNumView = v.findViewById(R.id.chat_num_tv);

        // Static labels come from localized string keys and are set once here, so refresh does not
        // touch them.
        TextView chatLang = v.findViewById(R.id.chat_tv);
        chatLang.setText(LanguageManager.getLangByKey("164322"));

        // Same view as commentTextView, since both are looked up by R.id.comment_tv.
        TextView commentLang = v.findViewById(R.id.comment_tv);
        commentLang.setText(LanguageManager.getLangByKey("160252"));

        TextView mytimelineLang = v.findViewById(R.id.mytimeline_tv);
        mytimelineLang.setText(LanguageManager.getLangByKey("112111"));

        TextView myvisitLang = v.findViewById(R.id.myvisit_tv);
        myvisitLang.setText(LanguageManager.getLangByKey("112113"));


        TextView mylikeLang = v.findViewById(R.id.mylike_tv);
        mylikeLang.setText(LanguageManager.getLangByKey("112116"));


        TextView myreplyLang = v.findViewById(R.id.myreply_tv);
        myreplyLang.setText(LanguageManager.getLangByKey("112112"));

        TextView myfavoLang = v.findViewById(R.id.myfavo_tv);
        myfavoLang.setText(LanguageManager.getLangByKey("180210"));

        // The comment row opens MyCommentListActivity and the chat row opens
        // ChatChannelListActivity.
        View commentLayout = v.findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCommentListActivity.showActivity(getActivity());
            }
        });
        View chatLayout = v.findViewById(R.id.chat_layout);
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatChannelListActivity.showActivity(getActivity());
            }
        });


        return v;
    }

    /**
     * Entry point for the host to reload the profile; call it only after onCreateView has bound
     * the views, because initdata writes into them.
     */
    public void refresh(){
        getData();
    }



    /**
     * Loads in two steps: the cached user is drawn at once so the page is not blank while waiting,
     * then a fetch by uid replaces it. With no user cached in UserManager, nothing is drawn and no
     * request is sent.
     */
    private void getData() {
        if(UserManager.getInstance().user == null){
            return;
        }

        initdata(UserManager.getInstance().user);

        // The request is keyed by the cached user's uid; if it fails, the cached values drawn
        // above stay on screen.
        FirebaseManager.getInstance(getActivity().getApplicationContext())
                .getUser(UserManager.getInstance().user.getUid(), new IDataChange<User>() {
                    @Override
                    public void OnSuccess(User data) {
                        initdata(data);
                    }

                    @Override
                    public void OnFailed() {

                    }
                });
    }


    /**
     * Renders one User into the bound views, and a null user leaves them unchanged. Each call
     * overwrites every field it sets, so a second call simply redraws with the newer data.
     */
    private void initdata(User data) {
        if (data == null) return;
        // The avatar loads into the PhotoView's inner avatar view, with the default head photo as
        // placeholder, and the head box frame loads separately into its frame view.
        ImagerManager.getInstance().load(getActivity(), 0, CommonUtils.getHeadPic(data), head_pic.getAvatarView(), R.drawable.default_headphoto);
        AvatarBoxUtils.load(getActivity(), head_pic.getFrameView(),data.getHeadBoxImagePath());
        // The background file name is built from uid and background version: uid "u7" with version
        // 3 gives "u7_3.jpg", so a new version requests a file under a new name.
        String imageName = data.getUid() + "_" + data.getBackgroundPicVer() + ".jpg";
        ImagerManager.getInstance().load(getActivity(), 1, imageName, center_bg, R.drawable.default_bg);
        tv_nikename.setText(data.getNickName());
        // The localized prefix is joined directly to "id:" and the account id, with no space after
        // the prefix.
        tv_mycount_id.setText(LanguageManager.getLangByKey("105253") + "id:" + data.getAccountId());
        // Each count follows a localized label and one space; 12 follows show as the label plus "
        // 12".
        tv_followme.setText( LanguageManager.getLangByKey("112104") + " " + String.valueOf(data.getFollowCount()));
        tv_fans.setText(LanguageManager.getLangByKey("112106") + " " + String.valueOf(data.getFansCount()));
        tv_sign.setText(data.getMotto());

        // A zero count hides the badge rather than showing 0; 5 unread comments give a visible
        // badge reading "5".
        if(data.getUnreadBeCommentCount() == 0){
            commentNumView.setVisibility(View.GONE);
        }else {
            commentNumView.setVisibility(View.VISIBLE);
            commentNumView.setText(String.valueOf(data.getUnreadBeCommentCount()));
        }

        // The chat badge follows the same rule, driven by the unread chat message count.
        if(data.getUnreadChatMsgCount() == 0){
            chatNumView.setVisibility(View.GONE);
        }else {
            chatNumView.setVisibility(View.VISIBLE);
            chatNumView.setText(String.valueOf(data.getUnreadChatMsgCount()));
        }


    }



}
