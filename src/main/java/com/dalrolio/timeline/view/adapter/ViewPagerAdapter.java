/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter. Optional tab
 * titles come from an array indexed the same way as the fragments.
 */
package com.dalrolio.timeline.view.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalrolio.timeline.view.fragment.BaseFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> data;
    private String[] tabTitleArray;

    public ViewPagerAdapter (FragmentManager manager, List<BaseFragment> data){
        super(manager);
        this.data = data;
    }
    public ViewPagerAdapter (FragmentManager manager, List<BaseFragment> data,String[] tabTitleArray){
        super(manager);
        this.data = data;
        this.tabTitleArray = tabTitleArray;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BaseFragment getItem(int position) {
        return data.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // With the two-argument constructor there are no titles, so every tab gets an empty label.
        if (tabTitleArray == null){
            return "";
        }
        return tabTitleArray[position];
    }

}
