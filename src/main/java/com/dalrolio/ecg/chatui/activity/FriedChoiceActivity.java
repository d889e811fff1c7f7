/*
 * Lets the player tick friends and alliance members for a new group and returns the chosen ids to
 * the caller. initData queries the list off the main thread and, back on it, fills mFriends and
 * the list's names side by side. Because both lists get the same rows in the same order, a checked
 * list position is also an index into mFriends, and onDetail relies on that to map ticks to ids.
 * The result comes back through onActivityResult on the activity that called
 * showActivityForResult.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import skin.support.annotation.Skinable;

/** Picks the members of a new group from the friends and alliance members; the uids go back as "extra_result". */
@Skinable
public class FriedChoiceActivity extends BaseActivity {
    private static final String EXTRA_RESULT = "extra_result";
    private final List<IFriendView> mFriends = new ArrayList<>();
    private ListView mListView;

    public static void showActivityForResult(Activity activity, int requestCode) {
        // The caller's requestCode comes back with the result; the transition slides this screen
        // in from the right.
        activity.startActivityForResult(new Intent(activity, FriedChoiceActivity.class), requestCode);
        activity.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right, com.dalrolio.chatservice.R.anim.out_to_left);
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_friend_choice);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey("132512"));
        mActionbar.setDetailEnable(true);
    }

    @Override
    protected void initView() {
        mListView = findViewById(R.id.ecg_chatui_friend_list);
        // Multiple choice lets getCheckedItemPositions in onDetail report every ticked row.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    protected void initData() {
        // The query runs on an io thread and its result is handled on the main thread, which the
        // list view requires. The subscription goes into mDisposable. A failed query leaves the
        // list as it was.
        mDisposable.add(FriendManager.getInstance().querySingleChoiceFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Clearing first means a repeated delivery replaces the rows instead of adding
                    // to them.
                    mFriends.clear();
                    List<String> names = new ArrayList<>();
                    for (IFriendView friend : list.getFriendList()) {
                        // Entries with no friend object are left out of both lists, so getFriend()
                        // in onDetail is never null for a listed row.
                        if (friend.getFriend() != null) {
                            mFriends.add(friend);
                            names.add(String.valueOf(friend.getTitle()));
                        }
                    }
                    mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
                }, e -> { }));
    }

    /** The detail button confirms the choice. */
    @Override
    protected void onDetail() {
        ArrayList<String> members = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // Ticked positions index mFriends; for example, ticks on rows 0 and 2 return the ids of
        // mFriends 0 and 2. With nothing ticked, an empty list is still returned with RESULT_OK.
        for (int i = 0; i < mFriends.size(); i++) {
            if (checked != null && checked.get(i)) {
                members.add(mFriends.get(i).getFriend().getFriendId());
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, members));
        finish();
    }
}
