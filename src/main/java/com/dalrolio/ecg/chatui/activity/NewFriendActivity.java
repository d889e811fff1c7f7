/*
 * Shows a list of new friends, loaded from FriendManager, in a RecyclerView backed by a
 * FriendAdapter. initView builds the list and its adapter. initData subscribes to FriendManager's
 * friend subject so that each emission re-runs queryData, and it also runs one query straight
 * away. queryData loads the list off the main thread and hands the result to updateRecyclerView,
 * which replaces the adapter data. Subscriptions are added to the inherited mDisposable, and
 * showActivity opens the screen with a slide-in transition.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import skin.support.annotation.Skinable;

@Skinable
public class NewFriendActivity extends BaseActivity {

    private static final String TAG = "NewFriendActivity";

    private RecyclerView mRecyclerView;
    /**
     * Created in initView; updateRecyclerView relies on it already being set when a query result
     * arrives.
     */
    private FriendAdapter mAdapter;

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_new_friend);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey("132514"));
    }

    @Override
    protected void initView() {
        mRecyclerView  = findViewById(R.id.ecg_chatui_new_friend_list);
        //创建默认的线性LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Item clicks only log; they trigger no navigation or data change.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick");
            }
        });
        //创建并设置Item添加和移除时的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //添加分割线
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        //监听好友变化
        mDisposable.add(FriendManager.getInstance().getFriendSubject().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Log.d(TAG, "accept");
                queryData();
            }
        }));

        // Initial load, so the list fills without waiting for a change event.
        queryData();
    }

    private void queryData() {
        Log.d(TAG, "queryData");
        // The query runs on the io scheduler and the result is delivered on the main thread, where
        // the adapter may be touched.
        FriendManager.getInstance().querySingleNewFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleObserver<IFriendListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each call to queryData adds its own disposable, so every refresh adds
                        // one more entry to mDisposable.
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IFriendListView data) {
                        updateRecyclerView(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the list keeps whatever it showed before.
                        Log.e(TAG, "queryData err:", e);
                    }
                });
    }

    private void updateRecyclerView(IFriendListView data) {
        // A null result leaves the current list untouched rather than clearing it.
        if (data == null) {
            return;
        }
        mAdapter.setNewData(data.getFriendList());
    }

    public static void showActivity(Activity activity) {
        try {
            // A null or finishing caller starts nothing, and any exception while starting is
            // caught and logged instead of propagating.
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, NewFriendActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right, com.dalrolio.chatservice.R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }

    /**
     * Left empty; loading happens in the no-argument initData().
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
