/*
 * Holds the chat main screen's tabs as three parallel lists (fragment, conversation type and
 * title), where one index always means the same tab in all three. Tab position is the order of
 * addFrag calls. The activity looks up a tab by conversation type to update its title or badge, or
 * by position to pass on choice, keyboard and page-change events.
 */
package com.dalrolio.ecg.chatui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.view.custom.CustomViewPager;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat main screen's tabs: a fragment, its conversation type and its title each. The battle
 * (8) and world-championship team (10) conversations live in the country and alliance tabs.
 */
public class ChatMainStatePagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final ChatTabLayout tabLayout;

    /**
     * Uses the deprecated one-argument FragmentStatePagerAdapter constructor. Of the other
     * arguments only the tab layout is kept, for the badges.
     */
    @SuppressWarnings("deprecation")
    public ChatMainStatePagerAdapter(FragmentManager fm, ChatMainActivity activity, CustomViewPager viewPager, ChatTabLayout tabLayout) {
        super(fm);
        this.tabLayout = tabLayout;
    }

    /**
     * Appends to all three lists together, which keeps their indices in step.
     */
    public void addFrag(Fragment fragment, int type, String title) {
        fragments.add(fragment);
        types.add(type);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public String[] getTitles() {
        return titles.toArray(new String[0]);
    }

    public void updateTitle(int type, String title) {
        // Only the stored title changes; the tab layout is not redrawn here.
        int position = types.indexOf(type);
        if (position >= 0) {
            titles.set(position, title);
        }
    }

    /** The tab's badge: the unread count, capped at size ("size+"); a plain dot when size is -1. */
    public void updateTabLayout(int type, int size, int tip) {
        // A type with no tab returns without changing anything.
        int position = getPositionByConversationType(type);
        if (position < 0) {
            return;
        }
        // For example, size 99 and tip 120 shows "99+", size 99 and tip 5 shows "5", and size 0
        // shows the plain tip with no cap. In each case the badge shows only when tip is above 0.
        if (size < 0) {
            tabLayout.setIndicate(position, tip > 0);
        } else {
            tabLayout.setIndicate(position, size > 0 && tip > size ? size + "+" : String.valueOf(tip), tip > 0);
        }
    }

    public int getPositionByConversationType(int conversationType) {
        // Type 8 maps to the tab of type 1 and type 10 to the tab of type 2. Every other type is
        // looked up as itself, and -1 comes back when no tab has it.
        int type = conversationType == 8 ? 1 : conversationType == 10 ? 2 : conversationType;
        return types.indexOf(type);
    }

    public int getConversationTypeByPosition(int position) {
        // Out-of-range positions give -1 rather than throwing.
        return position >= 0 && position < types.size() ? types.get(position) : -1;
    }

    public void onChoice(int position, boolean checked) {
        // A position outside the tabs, or a tab that is not a BaseFragment, is ignored.
        Fragment fragment = position >= 0 && position < fragments.size() ? fragments.get(position) : null;
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onChoice(checked);
        }
    }

    public boolean isSoftKeyBoardShow(int position) {
        Fragment fragment = position >= 0 && position < fragments.size() ? fragments.get(position) : null;
        return fragment instanceof BaseFragment && ((BaseFragment) fragment).isSoftKeyBoardShow();
    }

    /** The other tabs close their keyboards and panels; a tab not attached yet has none open. */
    public void onPageSelected(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            if (i != position && fragments.get(i) instanceof BaseFragment && fragments.get(i).isAdded()) {
                ((BaseFragment) fragments.get(i)).hideExpandView();
            }
        }
    }
}
