package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.ChatTipLayout;

/**
 * A tab of the chat main screen: the conversation of its type and, for the country and alliance
 * tabs, a second one (battle field, world-championship team) that the bar above it switches to.
 */
public class ChatTabFragment extends BaseFragment {
    private static final String TYPE = "conversation_type";
    private static final String FIRST = "first";
    private static final String SECOND = "second";

    protected ChatTipLayout mTabSubView;
    protected int mType;
    private boolean mSecond;

    /** The tab of a conversation type. */
    public static Fragment newInstance(int type) {
        ChatTabFragment fragment;
        switch (type) {
            case 1:
                fragment = new ChatCountryTabFragment();
                break;
            case 2:
                fragment = new ChatAllianceTabFragment();
                break;
            case 1000:
                fragment = new ChatSecretSeaAreaTabFragment();
                break;
            case 1002:
                fragment = new ChatBattleChatFragment();
                break;
            case 1003:
                fragment = new ChatBattleCampFragment();
                break;
            default:
                fragment = new ChatTabFragment();
                break;
        }
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        mType = getArguments() == null ? 0 : getArguments().getInt(TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ecg_chatui_fragment_chat_tab, container, false);
        mTabSubView = view.findViewById(R.id.ecg_chatui_chat_tab_sub_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSecond = isSecondEnter();
        if (getChildFragmentManager().findFragmentByTag(FIRST) == null) {
            Fragment first = newFirstInstance();
            Fragment second = newSecondInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_chat_tab_container, first, FIRST)
                    .add(R.id.ecg_chatui_chat_tab_container, second, SECOND)
                    .hide(mSecond ? first : second)
                    .commitNow();
        }
        updateTabView();
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onQueryData() {
        updateTabView();
    }

    /** The conversation shown first. */
    public Fragment newFirstInstance() {
        return ChatFragment.newInstance(mType);
    }

    /** The conversation the bar switches to; a tab without one shows the first again. */
    public Fragment newSecondInstance() {
        return ChatFragment.newInstance(mType);
    }

    public boolean isSecondEnter() {
        return false;
    }

    /** The bar that switches to the second conversation; hidden when the tab has none. */
    public void updateTabView() {
        mTabSubView.setVisibility(View.GONE);
    }

    /** Tells the main screen that the tab switched. */
    public void switchActivity() {
    }

    /** The unread count of the shown conversation goes to the tab's badge. */
    public void setTabTip(ChatFragment fragment, int tip) {
        if (isCurrentFragment(fragment) && ChatMainActivity.checkActivity(getActivity())) {
            ((ChatMainActivity) getActivity()).setTabTip(mType, tip);
        }
    }

    /** Whether the fragment is the conversation shown now. */
    public boolean isCurrentFragment(ChatFragment fragment) {
        return fragment != null && fragment == getCurrentFragment();
    }

    /** Switches between the first and the second conversation. */
    public void enterSecond() {
        switchActivity();
        mSecond = isSecondEnter();
        Fragment first = getChildFragmentManager().findFragmentByTag(FIRST);
        Fragment second = getChildFragmentManager().findFragmentByTag(SECOND);
        if (first != null && second != null) {
            getChildFragmentManager().beginTransaction().hide(mSecond ? first : second).show(mSecond ? second : first).commitNow();
        }
        updateTabView();
    }

    private Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentByTag(mSecond ? SECOND : FIRST);
    }

    @Override
    public boolean isSoftKeyBoardShow() {
        Fragment current = getCurrentFragment();
        return current instanceof BaseFragment && ((BaseFragment) current).isSoftKeyBoardShow();
    }

    @Override
    public void hideExpandView() {
        Fragment current = getCurrentFragment();
        if (current instanceof BaseFragment) {
            ((BaseFragment) current).hideExpandView();
        }
    }

    @Override
    public void onChoice(boolean isReset) {
        Fragment current = getCurrentFragment();
        if (current instanceof BaseFragment) {
            ((BaseFragment) current).onChoice(isReset);
        }
    }
}
