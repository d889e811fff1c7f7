/*
 * Hosts three timeline list pages in a swipeable pager, with matching tabs under a title bar whose
 * two buttons both close the host activity. onViewCreated looks up the views, and
 * onActivityCreated then builds the pages, the adapter and a page listener, so it relies on those
 * views already being bound. Whenever a page is scrolled to or selected, that page's list layout
 * manager is handed to MainActivity. addCommentCallBack refreshes one row's comment count after an
 * asynchronous fetch and writes it into whichever page is current when the result arrives.
 */
package com.dalrolio.timeline.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.view.MainActivity;
import com.dalrolio.timeline.view.MyTitleBar;
import com.dalrolio.timeline.view.adapter.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Pages in tab order, kept in step with the page instances the pager actually shows so the
     * listener and addCommentCallBack read live pages.
     */
    private List<BaseFragment> fragments;
    private MyTitleBar titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState){
        // Inflated with no parent, so the root's layout parameters from the XML are not resolved
        // against the container.
        return View.inflate(getContext(), R.layout.fragment_main, null);
    }

    @Override
    public void onViewCreated(View v,  Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);

        tabLayout = v.findViewById(R.id.tablayout);
        viewPager = v.findViewById(R.id.viewpager);
        titleBar = v.findViewById(R.id.main_title_bar);


        titleBar.setLeftImageResource(R.drawable.back);
        titleBar.setRightImageResource(R.drawable.close);
        // The title text comes from a localized string key, not a literal.
        titleBar.setTitle(LanguageManager.getLangByKey("112122"));

        // Back and close do the same thing: both finish the whole activity rather than leave only
        // this fragment.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }


    @Override
    public void  onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Index i fixes the page order: pages 0, 1 and 2 each get a TimelineFragment built with a
        // different string argument and a localized title, and their tab has the same index.
        String titles[] = new String[3];
        fragments = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            TimelineFragment fragment = null;

            if(i ==0){
                fragment  = TimelineFragment.newInstance("lastUpdateTime");
                titles[i] = LanguageManager.getLangByKey("112173");
            }else if(i ==1){
                fragment  = TimelineFragment.newInstance("createTime");
                titles[i] = LanguageManager.getLangByKey("112124");
            }else if(i ==2){
                fragment  = TimelineFragment.newInstance("createUid");
                titles[i] = LanguageManager.getLangByKey("112104");
            }


            fragments.add(fragment);
            // A tab is added for each page here, and setupWithViewPager below ties tab selection
            // and page swipes together.
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }

        // The adapter override updates fragments itself, so readers of that list see the instance
        // the pager displays.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
                getChildFragmentManager(), fragments, titles) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Keeps fragments pointing at the page instance actually shown, including one the
                // child fragment manager restored.
                Object item = super.instantiateItem(container, position);
                if (item instanceof BaseFragment) {
                    fragments.set(position, (BaseFragment) item);
                }
                return item;
            }
        };
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps MainActivity.linearLayoutManager pointing at the list of the page in view, so
        // activity code using that field acts on the visible page's list.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the page at the left edge of the screen, so the
                // activity can briefly hold the previous page's manager until onPageSelected runs.
                if(fragments.get(position)instanceof TimelineFragment){
                    if(getActivity()instanceof  MainActivity){
                        ((MainActivity)getActivity()).linearLayoutManager = ((TimelineFragment)fragments.get(position)).linearLayoutManager;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if(fragments.get(position)instanceof TimelineFragment){
                    if(getActivity()instanceof  MainActivity){
                        ((MainActivity)getActivity()).linearLayoutManager = ((TimelineFragment)fragments.get(position)).linearLayoutManager;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Fetches the latest comment count for timelineId and writes it into row position of the
     * current page; position must be a row index in that page's adapter data.
     */
    public void addCommentCallBack(final int position, String timelineId){
        FirebaseManager.getInstance(getActivity()).getTimelineCommentCountById(timelineId, new IDataChange<Integer>() {
            @Override
            public void OnSuccess(Integer data) {
               // The page is read when the result arrives, not when the call was made; if the user
               // switched tabs in between, the count goes to the same row index of the new page.
               BaseFragment currentFragment = fragments.get(viewPager.getCurrentItem());
               if(currentFragment instanceof TimelineFragment){
                   // Guards against a list that shrank meanwhile: with 5 rows the valid positions
                   // are 0 to 4, so position 5 returns without any change.
                   if(position > ((TimelineFragment) currentFragment).mAdapter.getDatas().size()-1){
                       return;
                   }

                   ((TimelineFragment) currentFragment).mAdapter.getDatas().get(position).setCommentCount(data.intValue());
                   ((TimelineFragment) currentFragment).mAdapter.notifyItemChanged(position);
               }


            }

            @Override
            public void OnFailed() {

            }
        });
    }

}
