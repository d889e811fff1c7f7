/*
 * Shows the detail of one red package: the sender header, a receive summary, the receiver list and
 * a status tip. The package id, status and anonymous flag arrive as intent extras set by
 * showActivity, and the id and status are also saved and restored across recreation. initView
 * binds the views and shows an initial status tip from the passed-in status. initData subscribes
 * to two RedPackageProxyManager subjects on the main thread. One delivers detail objects that
 * refresh the header, list and tip through updateRedPackageDetailView; the other delivers status
 * changes that may pop a dialog. mDetailView remembers the last applied detail, so the same object
 * is not drawn twice.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.view.dialog.DialogHelper;
import com.dalrolio.ecg.chatui.adapter.RedPackageDetailAdapter;
import com.dalrolio.ecg.chatui.helper.RedPackageUIHelper;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.RedPackageProxyManager;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageDetailView;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import skin.support.annotation.Skinable;

/**
 * Desc: 红包详情
 */
@Skinable
public class RedPackageDetailActivity extends BaseActivity {

    private static final String TAG = "RedPackageInfoActivity";

    /**
     * These keys are shared by the launch intent and the saved-state bundle.
     */
    private static final String EXTRA_ID = "red_package_id";
    private static final String EXTRA_STATUS = "red_package_status";
    private static final String EXTRA_ANONYMOUS = "red_package_anonymous";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private RedPackageDetailAdapter mAdapter;

    private AvatarView mAvatarView;
    private TextView mNameView;
    private TextView mTimeView;
    private View mReceiveContainerView;
    private TextView mReceiveCountView;
    private ImageView mReceiveIconView;
    private TextView mReceiverTipView;
    private TextView mReceiveStatusView;
    private TextView mStatusTipView;

    private String mRedPackageId;
    /**
     * Starts from the intent extra (0 if absent) and is then overwritten by status events. Only
     * the value 3 is acted on, in updateStatusTip.
     */
    private int mRedPackageStatus;
    /**
     * Read from the intent on both paths, because onSaveInstanceState does not store it; the
     * intent is kept across recreation, so the value persists.
     */
    private boolean mIsAnonymous;

    /**
     * Compared by reference, not by equals, to skip repeated deliveries of the same detail object.
     */
    private IRedPackageDetailView mDetailView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A fresh start reads the intent. A recreated activity takes the id and status from the
        // saved bundle instead, and that status may have been changed by status events since
        // launch.
        if (savedInstanceState == null) {
            mRedPackageId = getIntent().getStringExtra(EXTRA_ID);
            mRedPackageStatus = getIntent().getIntExtra(EXTRA_STATUS,0);
            mIsAnonymous = getIntent().getBooleanExtra(EXTRA_ANONYMOUS,false);
        } else {
            mRedPackageId = savedInstanceState.getString(EXTRA_ID);
            mRedPackageStatus = savedInstanceState.getInt(EXTRA_STATUS,0);
            mIsAnonymous = getIntent().getBooleanExtra(EXTRA_ANONYMOUS,false);
        }
        // A null or empty id, whether from a missing extra or a missing saved value, makes the
        // activity call finish().
        if (TextUtils.isEmpty(mRedPackageId)) {
            finish();
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_red_package_detail);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey("104994"));
    }

    @Override
    protected void initView() {
        initTitleView();
        initRecyclerView();
        initStatusTipView();
    }

    @Override
    protected void initData() {
        SDKLog.d(TAG, "initData");
        //注册监听
        mDisposable.add(RedPackageProxyManager.getInstance().getSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IRedPackageDetailView>() {
                    @Override
                    public void accept(IRedPackageDetailView redPackageDetailView) throws Exception {
                        SDKLog.d(TAG, "accept");
                        if (redPackageDetailView != null && redPackageDetailView.getRedPackageDetail() != null) {
                            SDKLog.d(TAG, "accept redPackageId:" + redPackageDetailView.getRedPackageDetail().getId());
                            updateRedPackageDetailView(redPackageDetailView);
                        }
                    }
                }));

        mDisposable.add(RedPackageProxyManager.getInstance().getStatusSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RedPackageProxyManager.RedPackageStatus>() {
                    @Override
                    public void accept(RedPackageProxyManager.RedPackageStatus status) throws Exception {
                        SDKLog.d(TAG, "accept");
                        // The event id is only checked for being non-empty. Example: the current
                        // status is 1 and an event carries 3, so the status becomes 3 and the
                        // dialog shows; a second event with 3 changes nothing, so the dialog does
                        // not show again.
                        if (status != null && !TextUtils.isEmpty(status.redPackageId)) {
                            SDKLog.d(TAG, "accept redPackageId:"+status.redPackageId);
                            if (mRedPackageStatus != status.status) {
                                mRedPackageStatus = status.status;
                                updateStatusTip();
                            }
                        }
                    }
                }));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the latest id and status so that initData(Bundle) can restore them after
        // recreation.
        outState.putString(EXTRA_ID, mRedPackageId);
        outState.putInt(EXTRA_STATUS, mRedPackageStatus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any tip dialog shown through DialogHelper when the screen leaves the foreground.
        DialogHelper.hideTipDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     *  初始化标题栏
     */
    private void initTitleView() {
        // Only looks the views up. Their contents are filled later by updateTitleView once a
        // detail arrives.
        mTimeView = findViewById(R.id.ecg_chatui_chat_red_package_time);
        mAvatarView = findViewById(R.id.ecg_chatui_avater_container);
        mNameView = findViewById(R.id.ecg_chatui_chat_red_package_name);
        mReceiveContainerView = findViewById(R.id.ecg_chatui_chat_red_receive_container);
        mReceiveCountView = findViewById(R.id.ecg_chatui_chat_red_receive_count);
        mReceiveIconView = findViewById(R.id.ecg_chatui_chat_red_receive_icon);
        mReceiverTipView = findViewById(R.id.ecg_chatui_chat_red_package_receive_tip);
        mReceiveStatusView = findViewById(R.id.ecg_chatui_chat_red_package_receive_status);
        mStatusTipView = findViewById(R.id.ecg_chatui_chat_red_package_status_tip);
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.ecg_chatui_chat_red_package_detail_list);
        // Tells the RecyclerView that adapter changes do not change its own size.
        mRecyclerView.setHasFixedSize(true);
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);
        mAdapter = new RedPackageDetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on a receiver row only logs the position.
                SDKLog.d(TAG, "onItemClick position:"+position);
            }
        });
    }

    /**
     * 设置状态栏
     */
    private void initStatusTipView() {
        mStatusTipView = findViewById(R.id.ecg_chatui_chat_red_package_status_tip);
        // Before any detail arrives, the tip text comes from the status passed at launch.
        // updateStatusTip may then show the dialog at once if that status is 3.
        mStatusTipView.setText(RedPackageUIHelper.getRedPackageTip(mRedPackageStatus));
        updateStatusTip();
    }


    private void updateRedPackageDetailView(IRedPackageDetailView detailView) {
        SDKLog.d(TAG, "updateRedPackageDetailView:"+detailView);
        // If this is the same instance as last time, nothing is redrawn. An invalid detail is
        // dropped before mDetailView changes, so the previous valid detail stays on screen and
        // stays the reference for the next check.
        if (detailView == mDetailView) {
            return ;
        }
        if (!detailView.isValid()) {
            return;
        }
        mDetailView = detailView;
        //更新标题栏
        updateTitleView(mDetailView);
        //更新数据
        updateRecyclerView(mDetailView);
        //更新状态栏
        updateStatusTipView(mDetailView);
    }

    /**
     * 更新标题栏
     *
     */
    private void updateTitleView(IRedPackageDetailView detailView) {

        // With no sender, the name, time and avatar keep their previous contents, but the receive
        // section and status text below still update.
        IRedPackageFriendView sendView = detailView.getSender();
        if(sendView != null) {
            mTimeView.setText(sendView.getContent());
            // 非匿名红包，显示send的title
            if (SwitchManager.isEnable("ecg_chat_anonymous_red_package") || !mIsAnonymous) {
                mNameView.setText(sendView.getTitle());
                // 设置发送者的头像
                sendView.setAvatar(mAvatarView);
            } else {
                mNameView.setText(LanguageManager.getLangKey("50030033"));
                mAvatarView.setAvatarResource(com.dalrolio.chatservice.R.drawable.g032);
            }
        }
        //红包没有领取则不显示领取的状态
        if (detailView.hasReceive()) {

            mReceiveContainerView.setVisibility(View.VISIBLE);
            mReceiveCountView.setText(detailView.getReceiveCount());
            mReceiveIconView.setImageDrawable(detailView.getIconDrawable());
            String tip = detailView.getReceiveTip();
            // A null or empty tip hides the tip line, so no blank row is left.
            if (TextUtils.isEmpty(tip)) {
                mReceiverTipView.setVisibility(View.GONE);
            } else {
                mReceiverTipView.setVisibility(View.VISIBLE);
                mReceiverTipView.setText(tip);
            }
        } else {
            mReceiveContainerView.setVisibility(View.GONE);
        }

        //设置状态
        mReceiveStatusView.setText(detailView.getReceiveStatus());

    }

    private void updateRecyclerView(IRedPackageDetailView detailView) {
        // A null list is logged as size 0 and passed to setNewData unchanged.
        List<IRedPackageFriendView> receiverList = detailView.getReceiverList();
        SDKLog.d(TAG, "size:"+ (receiverList == null ? 0 : receiverList.size()));
        mAdapter.setNewData(receiverList);
    }

    private void updateStatusTipView(IRedPackageDetailView detailView) {
        mStatusTipView.setText(detailView.getStatusTip());
    }

    private void updateStatusTip() {
        //已领完则弹出提示
        if (3 == mRedPackageStatus) {
            RedPackageUIHelper.showStatusTipDialog(this);
        }
    }

    public static void showActivity(Context context,String redPackageId, int status, boolean mIsAnonymous) {
        try {
                // Only an Activity context can start the screen with its transition; any other
                // context is logged and ignored. Exceptions while starting are caught and logged.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(activity, RedPackageDetailActivity.class);
                    intent.putExtra(EXTRA_ID, redPackageId);
                    intent.putExtra(EXTRA_STATUS, status);
                    intent.putExtra(EXTRA_ANONYMOUS, mIsAnonymous);
                    activity.startActivity(intent);
                    // 进入的动画
                    activity.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right, com.dalrolio.chatservice.R.anim.out_to_left);
                } else {
                    SDKLog.d(TAG, "showActivity not support.");
                }

        } catch (Exception e) {
            SDKLog.e(TAG, "showActivity", e);
        }
    }
}
