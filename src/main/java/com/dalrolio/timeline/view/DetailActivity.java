/*
 * Shows one timeline post passed in the launching intent: a header with author, text and photos, a
 * two-tab comment list, a comment input box, and an overflow panel for reporting and toggling
 * favourite. onCreate wires the title bar and panel buttons first, then reads the post from the
 * extra and stops there if none came. Otherwise it marks the post read on the server, fills the
 * header through initHeadView, builds two CommentListFragment pages that differ only by their SORT
 * argument, and asks whether the current user has favourited the post. mFavo holds the favourite
 * state that the panel button, updateFavoUI and the network callbacks share.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.TopicManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.model.InformItem;
import com.dalrolio.timeline.model.PhotoInfo;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.utils.TimeUtil;
import com.dalrolio.timeline.utils.TranslateUtils;
import com.dalrolio.timeline.view.adapter.ViewPagerAdapter;
import com.dalrolio.timeline.view.fragment.BaseFragment;
import com.dalrolio.timeline.widget.ActionTextView;
import com.dalrolio.timeline.widget.CommentEditTextView;
import com.dalrolio.timeline.widget.PhotoView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends BaseActivity {

    /**
     * Intent extra key under which showActivity stores the post and onCreate reads it back.
     */
    private static final String KEY_TOPIC = "KEY_TOPIC";

    /**
     * The post being shown. It is null until onCreate reads the extra, and the report, favourite
     * and send handlers all take its id.
     */
    private TimelineItem timelineItem;

    private ViewPager viewpager;

    private ViewPagerAdapter mAdapter;

    public  CommentEditTextView commentEditTextView;

    /**
     * Overflow panel holding report, favourite, share and cancel. The title bar's right button
     * opens it, and each of those four actions hides it again.
     */
    private LinearLayout dailog;

    public MyTitleBar titleBar;

    private TabLayout tabLayout;

    private TextView report;

    private TextView favo;

    private TextView cancel;

    private TextView share;

    /**
     * Whether the current user has favourited the post, which decides the request the favourite
     * button sends. It starts false until queryTopicByUser answers.
     */
    private boolean mFavo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);

        titleBar = (MyTitleBar)findViewById(R.id.main_title_bar);
        titleBar.setLeftImageResource(R.drawable.back);
        titleBar.setTitle(LanguageManager.getLangByKey("112117"));
        titleBar.setLeftClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightImageResource(R.drawable.ddd);
        titleBar.setRightClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dailog.setVisibility(View.VISIBLE);

            }
        });
        dailog = findViewById(R.id.dailog);
        report = findViewById(R.id.report);
        report.setText(LanguageManager.getLangByKey("112145"));
        // Sends a report naming the current user and this post. Success and finish are ignored and
        // only a failure shows the server's message; the panel is hidden at once without waiting
        // for the reply.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformItem informItem =new InformItem();
                informItem.setFromUid(UserManager.getInstance().user.getUid());
                informItem.setTopicId(timelineItem.getId());
                HttpController.getInstance().informperson(informItem, new TimelineCallback() {
                    @Override
                    public void onSuccess(String response) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        Toast.makeText(DetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
                dailog.setVisibility(View.GONE);
            }
        });
        favo = findViewById(R.id.favo);
        // Shows the not-favourited label first, because mFavo is still false before the query at
        // the end of onCreate.
        updateFavoUI(mFavo);
        favo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the favourite: cancel if already favourited, add otherwise. mFavo and
                // the label change only in onSuccess, so a failed request leaves both as they
                // were, while the panel closes straight away.
                if(mFavo){
                    HttpController.getInstance().cancelFavoTopic(timelineItem, new TimelineCallback() {
                        @Override
                        public void onSuccess(String response) {
                            updateFavoUI(false);
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailed(int code, String errorMessage) {

                        }
                    });
                }
                else
                {
                    HttpController.getInstance().favoTopic(timelineItem, new TimelineCallback() {
                        @Override
                        public void onSuccess(String response) {
                            updateFavoUI(true);
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailed(int code, String errorMessage) {

                        }
                    });
                }
                dailog.setVisibility(View.GONE);
            }

        });
        share = findViewById(R.id.share);
        // Share only closes the panel.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.setVisibility(View.GONE);
            }
        });
        cancel = findViewById(R.id.cancel);
        cancel.setText(LanguageManager.getLangByKey("9400633"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.setVisibility(View.GONE);
            }
        });
        // Everything below needs the post; without the extra the screen keeps only the title bar
        // and the panel.
        timelineItem = (TimelineItem)getIntent().getSerializableExtra(KEY_TOPIC);
        if(timelineItem == null)
        {
            return;
        }
        // Tells the server the post was read; no reply is handled.
        HttpController.getInstance().readTopic(timelineItem.getId());

        initHeadView();
        viewpager = (ViewPager)this.findViewById(R.id.viewpager);
        tabLayout = (TabLayout)findViewById(R.id.tablayout);
        commentEditTextView = (CommentEditTextView)findViewById(R.id.comment_ed);

        commentEditTextView.setOnEditTextViewClick(new CommentEditTextView.OnEditTextViewClick(){

            @Override
            public void onSendClick(String content) {
                // Builds the comment with topic, author and the device clock as its time. When
                // commentConfig is set the comment is a reply and carries the parent and reply-to
                // ids; otherwise it is top-level.
                CommentItem commentItem = new CommentItem();
                commentItem.setTopicId(timelineItem.getId());
                commentItem.setCreateUid(UserManager.getInstance().user.getUid());
                commentItem.setCreateTime(System.currentTimeMillis());
                if(commentEditTextView.commentConfig != null)
                {
                    commentItem.setParentCommentId(commentEditTextView.commentConfig.parentCommentId);
                    commentItem.setReplyToCommentId(commentEditTextView.commentConfig.replyCommentId);
                }
                commentItem.setCommentContent(content);
                HttpController.getInstance().addComment(commentItem, new TimelineCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The box is cleared and hidden once the server accepts the comment.
                        commentEditTextView.editText.setText("");
                        commentEditTextView.updateEditTextBodyVisible(View.GONE, null);
                    }

                    @Override
                    public void onFinish() {

                    }

                    // On failure the text stays in the box, so the user can send it again.
                    @Override
                    public void onFailed(int code, String errorMessage) {
                        Toast.makeText(DetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Two pages of the same fragment class, each given TOPIC_ID and a SORT value: 1 for the
        // first tab and 2 for the second, with the tab title stored at the same index in
        // titlelist.
        List<BaseFragment> fragments = new ArrayList<>(2);
        String[] titlelist = new String[2];
        for (int i = 0; i < 2; i++) {
            BaseFragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putString("TOPIC_ID",timelineItem.getId());
            if (i == 0) {
                fragment = new CommentListFragment();
                titlelist[i] = LanguageManager.getLangByKey("112118");
                bundle.putInt("SORT",1);
            } else if(i == 1)
            {
                fragment = new CommentListFragment();
                titlelist[i] = LanguageManager.getLangByKey("112119");
                bundle.putInt("SORT",2);
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
            tabLayout.addTab(tabLayout.newTab().setText(titlelist[i]));
        }
        // The adapter pairs each fragment with the title at the same index, and the tab strip is
        // linked to the pager so that tapping a tab and swiping stay in step.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titlelist);
        viewpager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewpager);
        // Runs last, so the favourite label ends up matching the server's answer.
        queryTopicByUser();

    }

    /**
     * Fills the header from timelineItem: a time line with the read count, the content text, then
     * the author's profile (loaded asynchronously), then photos for type-2 posts.
     */
    private void initHeadView()
    {
        View headView = findViewById(R.id.headview);
        final PhotoView headphotoView = headView.findViewById(R.id.headphoto_img);
        final TextView nicknameTextView = headView.findViewById(R.id.nickname_tv);
        final TextView ageTextView = headView.findViewById(R.id.age_tv);
        TextView timeTextView = headView.findViewById(R.id.time_tv);
        // Joins the formatted creation time and the read count, for example "<time> | 42".
        timeTextView.setText(TimeUtil.getTimeFormatText(timelineItem.getCreateTime()) + " | " + timelineItem.getReadCount());

        final ActionTextView contentTextView = headView.findViewById(R.id.content_tv);
        // Non-empty text gets the translation action when that is enabled, and plain clickable
        // links otherwise; empty text leaves the view as laid out.
        if(!TextUtils.isEmpty(timelineItem.getTextSpan())) {
            if(TranslateUtils.isActionQuickEnable()) {
                TranslateUtils.setActionQuick(this, contentTextView, timelineItem);
            }
            else {
                contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                contentTextView.setText(timelineItem.getTextSpan());
            }
        }
        // Without an author uid the method returns here, which also skips the photo block below.
        if(timelineItem.getCreateUid() == null)
        {
            return;
        }
        // The header views are final so this callback can fill them when the profile arrives; a
        // null user or a failure leaves them at their layout defaults.
        FirebaseManager.getInstance(this).getUser(timelineItem.getCreateUid(), new IDataChange<User>() {
            @Override
            public void OnSuccess(User user) {
                if(user ==null)
                {
                    return;
                }
                ImagerManager.getInstance().load(DetailActivity.this, 0,CommonUtils.getHeadPic(user), headphotoView.getAvatarView(), R.drawable.default_headphoto);
                AvatarBoxUtils.load(DetailActivity.this,headphotoView.getFrameView(),user.getHeadBoxImagePath());
                nicknameTextView.setText(user.getNickName());
                // Only the female gender value gets the lady style; any other value falls to the
                // man style.
                if(user.getGender()==User.GENDER_FEMALE){
                    ageTextView.setBackgroundResource(R.drawable.lady_background);
                    ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lady,0,0,0);
                }
                else{
                    ageTextView.setBackgroundResource(R.drawable.man_background);
                    ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man,0,0,0);
                }
                ageTextView.setText(user.getAgeStr());
            }

            @Override
            public void OnFailed() {

            }
        });

        LinearLayout linearLayout = findViewById(R.id.linear);
        // Only topic type 2 shows photos: one full-width ImageView per media entry, stacked with a
        // 15-pixel top margin and each loaded by ImagerManager from its url.
        if(timelineItem.getTopicType() == 2)
        {
            ArrayList<PhotoInfo> photolsit = timelineItem.getMediaInfo();
            for(int i = 0;i<photolsit.size();i++)
            {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,15,0,0);
                imageView.setLayoutParams(params);
                linearLayout.addView(imageView);
                ImagerManager.getInstance().load(this, 2,photolsit.get(i).url, imageView, 0);
            }
        }
    }

    /**
     * The single place that sets mFavo and the label, using key 180212 when favourited and 180210
     * when not.
     */
    private void updateFavoUI(boolean favo)
    {
        mFavo = favo;
        this.favo.setText(LanguageManager.getLangByKey(favo?"180212":"180210"));
    }

    private void queryTopicByUser()
    {
        // Asks TopicManager whether the current user has favourited this post and passes the
        // answer to updateFavoUI; a failure keeps the current label.
        TopicManager.queryTopicByUser(getApplicationContext(), timelineItem.getId(), new IDataChange<Boolean>() {
            @Override
            public void OnSuccess(Boolean item) {
                updateFavoUI(item);
            }

            @Override
            public void OnFailed() {

            }
        });
    }

    /**
     * Entry point for the screen. The post travels as an intent extra under KEY_TOPIC and onCreate
     * reads it back with getSerializableExtra.
     */
    public static void showActivity(Context context, TimelineItem item) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(KEY_TOPIC, item);
        context.startActivity(intent);
    }


}
