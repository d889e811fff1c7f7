/*
 * A chat tab that pairs two ChatFragment instances, built with 1 and 8, and offers a sub view for
 * switching to the second. The sub view appears only while ConversationManager reports a battle
 * conversation. Its title comes from language key "105300" when the activity says the battle was
 * entered, otherwise from BattleItem. Every call on the activity is guarded by
 * ChatMainActivity.checkActivity.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BattleItem;

public class ChatCountryTabFragment extends ChatTabFragment {
    @Override
    public void setTabTip(ChatFragment fragment, int tip) {
        // Tips from a fragment other than the current one are dropped. The value 1 matches the one
        // passed to newFirstInstance.
        if (!isCurrentFragment(fragment)) return;
        if (ChatMainActivity.checkActivity(getActivity())) {
            ((ChatMainActivity)getActivity()).setTabTip(1, tip);
        }
    }

    @Override
    public Fragment newFirstInstance() {
        return ChatFragment.newInstance(1);
    }

    @Override
    public Fragment newSecondInstance() {
        return ChatFragment.newInstance(8);
    }

    @Override
    public boolean isSecondEnter() {
        FragmentActivity activity = getActivity();
        if (ChatMainActivity.checkActivity(activity)) {
            return ((ChatMainActivity)activity).isBattleEnter();
        }
        return false;
    }

    @Override
    public void updateTabView() {
        boolean show = ConversationManager.getInstance().hasBattleConversation();
        // When hidden, the sub view returns before its title and click listener are set.
        mTabSubView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) return;
        String title = null;
        if (isSecondEnter()) {
            title = LanguageManager.getLangByKey("105300");
        } else {
            title = BattleItem.getBattleTitle();
        }
        mTabSubView.setTitle(title);
        // Clicking runs enterSecond from the parent class.
        mTabSubView.setOnClickListener(v -> enterSecond());
    }

    @Override
    public void switchActivity() {
        FragmentActivity activity = getActivity();
        if (ChatMainActivity.checkActivity(activity)) {
            ((ChatMainActivity)activity).enterBattle();
        }
    }
}
