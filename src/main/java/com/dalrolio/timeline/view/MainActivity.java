/*
 * Hosts a two-page ViewPager with a tab indicator, a floating button that opens
 * ReleaseBbsActivity, and one comment input bar that the pages share through
 * updateEditTextBodyVisible. onCreate binds the views, requests storage permissions, builds the
 * pages, sets an app id, and finishes when there is no user. It may also launch
 * PrivatePolicyActivity when the remote rule version is newer than the stored one. Between
 * onResume and onPause, a global layout listener estimates the keyboard height: below 150 it hides
 * the bar, otherwise it scrolls the list to the item being commented on. The send button posts the
 * comment and, on success, hides the bar and notifies the first page.
 */
package com.dalrolio.timeline.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.optc.log.SharePrefrenceUtil;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.TimeLineDot;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.CommentConfig;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.view.adapter.ViewPagerAdapter;
import com.dalrolio.timeline.view.fragment.BaseFragment;
import com.dalrolio.timeline.view.fragment.MainFragment;
import com.dalrolio.timeline.view.fragment.MyCenterFragment;
import com.dalrolio.timeline.widget.alphatabs.AlphaTabsIndicator;
import com.dalrolio.timeline.widget.alphatabs.OnTabChangedListner;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {


    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Order matters: index 0 is the MainFragment that receives addCommentCallBack after a send,
     * and index 1 is the MyCenterFragment refreshed when tab 1 is selected.
     */
    private List<BaseFragment> fragments;

    private ViewPagerAdapter adapter;

    /**
     * Points at the same view as viewpager; its tree observer and visible frame drive the
     * keyboard-height check.
     */
    private View bodyLayout;

    private ViewPager viewpager;

    private AlphaTabsIndicator alphaTabsIndicator;


    private static final int REQUEST_IMAGE = 1001;

    public LinearLayout edittextbody;

    public ImageView sendIv;

    public EditText editText;

    /**
     * Nothing in this class assigns it; while it is null, both the offset measure and the scroll
     * on keyboard open are skipped.
     */
    public LinearLayoutManager linearLayoutManager;

    /**
     * Describes the item the open input bar comments on. updateEditTextBodyVisible sets it and
     * resets it to null when the bar hides, after which send does nothing.
     */
    public CommentConfig commentConfig;

    /**
     * Last keyboard height handled; it starts at 0 and lets the layout listener ignore layouts
     * that leave the height unchanged.
     */
    private int currentKeyboardH;

    /**
     * Held so onPause removes exactly the listener that the latest onResume added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;


    private long enterTime;

    private ActivityResultLauncher<Intent> policyLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here: a launcher can't be registered once the activity has started.
        policyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any result other than RESULT_OK, such as leaving the policy screen with back,
                // closes this screen too.
                if(result.getResultCode()!= Activity.RESULT_OK){
                    MainActivity.this.finish();
                }
            }
        });
        TimeLineDot.dotStartTime();
        setContentView(R.layout.activity_main);
        enterTime = System.currentTimeMillis();
        bodyLayout = findViewById(R.id.viewpager);
        edittextbody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.circleEt);
        sendIv = (ImageView) findViewById(R.id.sendIv);
        viewpager = findViewById(R.id.viewpager);
        alphaTabsIndicator = findViewById(R.id.tab_indicator);
        ImageButton floatBtn = findViewById(R.id.fab);
        floatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ReleaseBbsActivity.class);
                startActivity(intent);
            }
        });
        // Must follow the findViewById calls above, because initData sets up viewpager,
        // alphaTabsIndicator and sendIv.
        initPermission();
        initData();
        // A package name containing "inner" selects one app id for HttpController; any other
        // package name selects the second.
        if (getPackageName().contains("inner")) {
            HttpController.getInstance().setAppId("111111");
        } else {
            HttpController.getInstance().setAppId("100001");
        }

        // Without a user the activity closes before the rule check, which reads the user's uid.
        if(UserManager.getInstance().user == null){
            finish();
            return;
        }

        /**
         * 规则更新提示
         */
        if(ECGUtils.timeLineRegulationEnable()){
            // The rule version is stored per user under "timeline_rule" plus the uid, defaulting
            // to 0. For example, stored 2 and remote 3 launches the policy screen, while stored 3
            // and remote 3 does not.
            final int oldVersion=SharePrefrenceUtil.getInt(getApplicationContext(),"timeline_rule"+UserManager.getInstance().user.getUid(),0);
            FirebaseManager.getInstance(getApplicationContext()).getRuleVersion(new IDataChange<Integer>() {
                @Override
                public void OnSuccess(Integer integer) {
                    Intent it = new Intent(MainActivity.this,PrivatePolicyActivity.class);
                    it.putExtra("version",integer);
                    if(oldVersion < integer){
                        policyLauncher.launch(it);
                    }
                }

                @Override
                public void OnFailed() {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setViewTreeObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each onResume adds a new listener, so without this removal they would pile up on every
        // return to the screen.
        ViewTreeObserver vto = bodyLayout.getViewTreeObserver();
        if (onGlobalLayoutListener != null) {
            vto.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * 更新编辑框显示
     *
     * @param visibility
     * @param bean
     */
    public void updateEditTextBodyVisible(int visibility, CommentConfig bean) {
        // Stored before the keyboard opens so the layout listener can scroll to
        // commentConfig.circlePosition.
        this.commentConfig = bean;
        edittextbody.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(bean);
        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(editText.getContext(), editText);

        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TimeLineDot.dotEndTime();
    }

    /**
     * 测量偏移量
     *
     * @param commentConfig
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        // The hide paths pass null, so this early return is the normal path when the bar closes.
        if (commentConfig == null || linearLayoutManager == null)
            return;

        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子项
        linearLayoutManager.getChildAt(commentConfig.circlePosition - firstPosition);
    }


    private void setViewTreeObserver() {
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                //获取当前界面可视部分
                MainActivity.this.bodyLayout.getWindowVisibleDisplayFrame(r);
                //获取状态栏高度
                int statusBarH = getStatusBarHeight();
                //根布局高度
                int screenH = bodyLayout.getRootView().getHeight();

                // Any other top is forced to the status bar height, so keyboardH below always
                // subtracts the same top.
                if (r.top != statusBarH) {
                    //在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }

                //键盘高度
                int keyboardH = screenH - (r.bottom - r.top);

                if (keyboardH == currentKeyboardH) {//有变化时才处理，否则会陷入死循环
                    return;
                }

                currentKeyboardH = keyboardH;

                // With no keyboard, keyboardH is about the status bar height, so the threshold
                // must sit above it; hiding also clears commentConfig.
                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                //偏移listview
                if (linearLayoutManager != null && commentConfig != null) {
                    // Puts the commented item's row at the top of the visible list with offset 0.
                    linearLayoutManager.scrollToPositionWithOffset(commentConfig.circlePosition, 0);
                }
            }
        });
    }

    /**
     * 获取状态栏高度
     **/
    private int getStatusBarHeight() {
        // Returns the top of the decor view's visible frame, which onGlobalLayout uses as the
        // status bar height.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    private void initPermission() {
        // Request code 100; a grant is ignored and a denial only shows a toast, so the screen runs
        // either way.
        String[] perm = {  Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perm)) {
            EasyPermissions.requestPermissions(this, LanguageManager.getLangByKey("112101"),
                    100, perm);
        }

    }

    private void initData() {
        fragments = new ArrayList<>(3);
        MainFragment mainFragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "music");
        mainFragment.setArguments(bundle);
        MyCenterFragment myCenterFragment = new MyCenterFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("title", "friends");
        myCenterFragment.setArguments(bundle1);
        fragments.add(mainFragment);
        fragments.add(myCenterFragment);
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        alphaTabsIndicator.setViewPager(viewpager);


        alphaTabsIndicator.setOnTabChangedListner(new OnTabChangedListner() {
            @Override
            public void onTabSelected(int position) {

                // Every selection of the second tab refreshes MyCenterFragment, not only the first
                // selection.
                if (position == 1) {
                    BaseFragment f = fragments.get(1);
                    if (f instanceof MyCenterFragment)
                        ((MyCenterFragment) fragments.get(1)).refresh();
                }
            }
        });

        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = editText.getText().toString().trim();
                // Text is trimmed first, so a message of only spaces shows the empty-content toast
                // and is not sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(MainActivity.this,LanguageManager.getLangByKey("112100"),Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no open comment target, for example after the keyboard closed and hid the
                // bar, nothing is sent.
                if (commentConfig == null)
                    return;

                CommentItem commentItem =new CommentItem();
                commentItem.setTopicId(commentConfig.topicId);
                commentItem.setCreateUid(UserManager.getInstance().user.getUid());
                commentItem.setCreateTime(System.currentTimeMillis());
                commentItem.setCommentContent(content);
                // Copied before the request because commentConfig becomes null whenever the bar
                // hides, which can happen before the callback returns.
                final int position = commentConfig.circlePosition;
                final String topicid = commentConfig.topicId;
                HttpController.getInstance().addComment(commentItem, new TimelineCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String content) {
                        // Only on success is the text cleared and the bar hidden; on failure the
                        // typed text stays.
                        editText.setText("");
                        //隐藏输入框布局
                        updateEditTextBodyVisible(View.GONE, null);

                        if (fragments.get(0) instanceof MainFragment)
                            ((MainFragment) fragments.get(0)).addCommentCallBack(position, topicid);
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                         //评论失败
                    }
                });
            }
        });
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this,LanguageManager.getLangByKey("112102"),Toast.LENGTH_LONG).show();
    }


}
