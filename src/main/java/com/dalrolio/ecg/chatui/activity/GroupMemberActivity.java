/*
 * Shows the members of one group conversation in a four-column grid, with the member count added
 * to the title. The conversation id and type come from intent extras on first launch and from the
 * saved-state bundle after recreation, using the same ID and TYPE keys that onSaveInstanceState
 * writes; showActivity builds a matching intent. initData passes them to
 * GroupManager.querySingleGroup on the io scheduler and hands the result to updateGroup on the
 * main thread. updateGroup ignores a missing group and otherwise refreshes the title and the
 * adapter.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import skin.support.annotation.Skinable;

@Skinable
public class GroupMemberActivity extends BaseActivity {
    private static final String TAG = "GroupMemberActivity";
    /**
     * The same keys are used for the intent extras and for the saved-state bundle, so renaming one
     * side breaks restoring.
     */
    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";
    private RecyclerView mMemberView;
    private GroupMemberAdapter mMemberAdapter;
    private GridLayoutManager mMemberManager;
    private String mConversationId;
    private int mConversationType;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null bundle means a fresh launch, so the values come from the intent; otherwise they
        // come from the state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            mConversationId = getIntent().getStringExtra(ID);
            // If the extra is absent, the type defaults to 0.
            mConversationType = getIntent().getIntExtra(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
        // A null or empty conversation id finishes the activity, because nothing could be queried
        // for it.
        if (TextUtils.isEmpty(mConversationId)) {
            finish();
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_group_members);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        // This title is only the initial one; updateMemberView replaces it once the group data
        // arrives.
        mActionbar.setTitle(LanguageManager.getLangKey("132515"));
    }

    @Override
    protected void initView() {
        initMemberRecyclerView();
    }

    @Override
    protected void initData() {
        // Uses the id and type filled in by initData(Bundle), so those fields must be set before
        // this query runs.
        GroupManager.getInstance().querySingleGroup(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IGroupView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe");
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IGroupView iGroup) {
                        updateGroup(iGroup);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the grid stays empty and the title keeps its initial text.
                        Log.e(TAG, "initData err:", e);
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that initData(Bundle) can read them back after the activity is recreated.
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initMemberRecyclerView() {
        mMemberView = (RecyclerView) findViewById(R.id.ecg_chatui_group_members_list);
        // The grid lays out four members per row.
        mMemberManager = new GridLayoutManager(this, 4);
        mMemberView.setLayoutManager(mMemberManager);
        mMemberAdapter = new GroupMemberAdapter();
        mMemberView.setAdapter(mMemberAdapter);
        mMemberView.setItemAnimator(new DefaultItemAnimator());
        // Tapping a member only logs the position.
        mMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick position:" + position);
            }
        });
    }

    private void updateGroup(IGroupView iGroup) {
        // A null result, or a result without a group, leaves the screen unchanged.
        if (iGroup == null || iGroup.getGroup() == null) {
            return;
        }
        updateMemberView(iGroup);
    }

    private void updateMemberView(IGroupView iGroup) {
        List iGroupMembers = iGroup.getMembers();
        String title = LanguageManager.getLangKey("115672");
        // For example, three members give the label followed by "(3)", while a null or empty
        // member list leaves the label without a count.
        if (iGroupMembers != null && !iGroupMembers.isEmpty()) {
            title = title + "(" + iGroupMembers.size() + ")";
        }
        mActionbar.setTitle(title);
        // setNewData replaces the adapter's whole data set with the member list.
        mMemberAdapter.setNewData(iGroup.getMembers());
    }

    public static void showActivity(Activity activity, String conversationId, int conversationType) {
        try {
            // The activity is started only when the caller exists and is not finishing; any
            // exception is logged rather than thrown.
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, GroupMemberActivity.class);
                intent.putExtra(ID, conversationId);
                intent.putExtra(TYPE, conversationType);
                activity.startActivity(intent);
                activity.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right,
                        com.dalrolio.chatservice.R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
