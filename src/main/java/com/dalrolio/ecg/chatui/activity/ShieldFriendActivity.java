/*
 * Shows the shielded friends in a RecyclerView, with a tip in place of the list when there are
 * none. initData subscribes to FriendManager's friend subject so that every emission triggers a
 * new query, then runs one query straight away. Each query is subscribed on the io scheduler and
 * observed on the main thread. Its Disposable and the subject subscription both go into
 * mDisposable, which is inherited from BaseActivity, so they are held together with the activity's
 * other subscriptions.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
public class ShieldFriendActivity extends BaseActivity {
    private static final String TAG = "ShieldFriendActivity";
    private FriendAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mEmptyTip;

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_shield_friend);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey("132516"));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // Item clicks are only logged and trigger no action.
        mRecyclerView = findViewById(R.id.ecg_chatui_shield_friend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick");
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mEmptyTip = findViewById(R.id.tip_no_shield_user);
        mEmptyTip.setText(LanguageManager.getLangKey("52034877"));
        // The tip stays hidden until the first query result decides which view to show.
        mEmptyTip.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        Log.d(TAG, "initData");
        // The emitted string is ignored; any emission simply reloads the whole list.
        mDisposable.add(FriendManager.getInstance().getFriendSubject()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String message) throws Exception {
                        Log.d(TAG, "accept");
                        queryData();
                    }
                }));
        queryData();
    }

    private void queryData() {
        Log.d(TAG, "initData");
        // Every call starts an independent query, so several emissions in quick succession can
        // have overlapping queries in flight.
        FriendManager.getInstance().querySingleShieldFriendList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SingleObserver<IFriendListView>() {
            @Override
            public void onSubscribe(Disposable d) {
                ShieldFriendActivity.this.mDisposable.add(d);
            }

            @Override
            public void onSuccess(IFriendListView IFriendListView) {
                updateRecyclerView(IFriendListView);
                updateEmptyTip(IFriendListView);
            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged, and the list and the tip keep their current state.
                Log.e(TAG, "queryData err:", e);
            }
        });
    }

    private void updateEmptyTip(IFriendListView IFriendListView) {
        // Exactly one of the tip and the list is visible: the tip for a null or empty result, the
        // list otherwise.
        if ( IFriendListView == null || IFriendListView.getFriendList().size() == 0) {
            mEmptyTip.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyTip.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateRecyclerView(IFriendListView IFriendListView) {
        if (IFriendListView == null) {
            return;
        }
        mAdapter.setNewData(IFriendListView.getFriendList());
    }

    public static void showActivity(Activity activity) {
        try {
            // Nothing is started from a null or finishing activity, and exceptions are logged
            // instead of thrown.
            if (activity != null && !activity.isFinishing()) {
                activity.startActivity(new Intent(activity, ShieldFriendActivity.class));
                activity.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right, com.dalrolio.chatservice.R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
