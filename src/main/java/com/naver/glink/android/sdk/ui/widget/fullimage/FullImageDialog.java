/*
 * Shows a full-screen, title-less dialog that pages through a list of image URLs in a ViewPager,
 * with a "n/total" counter and a close button in a top bar. The list and start position come from
 * newInstance, or from the arguments bundle when the fields are empty, and onCreateDialog returns
 * no dialog when the list is empty. If GlinkSdk.isPhotoViewMode() is true, PhotoPagerAdapter
 * builds PhotoView pages that load through Glide; otherwise FragmentPageAdapter builds
 * FullImageFragment children. Whichever adapter is chosen also listens for page changes, so it
 * updates the counter and loads or selects the new page while stopping or deselecting the others.
 */
package com.naver.glink.android.sdk.ui.widget.fullimage;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.compat3.Glide;
import com.bumptech.glide.compat3.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.compat3.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FullImageDialog extends DialogFragment {


    /**
     * Bar that holds the counter and the close button; taps on a page, failed loads and
     * pageListener hide or show it.
     */
    private View topLayout;
    private TextView counterText;

    /**
     * Created at the end of onViewCreated, after the adapter is set, and passed to each
     * FullImageFragment that getItem builds.
     */
    private FullImageFragment.PageListener pageListener;

    public FullImageDialog() {}

    /**
     * The URL list and start position are also kept in the arguments bundle. With a null list
     * totalCount stays 0. startPos is not range-checked here; onViewCreated falls back to page 0
     * when it is past the end.
     */
    public static FullImageDialog newInstance(int startPos, List<String> imageUrls) {
        Bundle args = new Bundle();

        FullImageDialog fragment = new FullImageDialog();
        fragment.setArguments(args);
        fragment.imageUrls = imageUrls;
        if (imageUrls != null) {
            fragment.totalCount = imageUrls.size();
            args.putStringArrayList("imageUrls", new ArrayList<>(imageUrls));
        }
        args.putInt("startPos", startPos);
        fragment.currentPosition = startPos;
        return fragment;
    }

    /**
     * Filled by newInstance, or in onCreateDialog from the "imageUrls" argument when a fresh
     * instance has null fields.
     */
    private List<String> imageUrls;
    /**
     * Page count reported by both adapters; it stays 0 when there is no list, which makes
     * onCreateDialog return no dialog.
     */
    private int totalCount;
    /**
     * Page shown first; PhotoPagerAdapter loads only this page when it creates pages, and
     * FragmentPageAdapter flags this page's fragment.
     */
    private int currentPosition;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment rebuilt through the no-argument constructor has null and zero fields, so they
        // are read back from the bundle that newInstance wrote.
        if (imageUrls == null && getArguments() != null) {
            imageUrls = getArguments().getStringArrayList("imageUrls");
            if (imageUrls != null) {
                totalCount = imageUrls.size();
            }
            currentPosition = getArguments().getInt("startPos");
        }

        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The no-title feature has to be requested before the dialog gets its content, which
        // DialogFragment adds after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // With nothing to page, the fragment dismisses itself and stops acting as a dialog; the
        // null return is why onStart checks getDialog() for null.
        if (totalCount == 0) {
            dismissAllowingStateLoss();
            setShowsDialog(false);
            return null;
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null) {
            return;
        }

        // Dialog windows otherwise wrap their content, so width and height are set to
        // MATCH_PARENT, and the fullscreen flag also hides the status bar.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.viewer_bg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        topLayout = view.findViewById(R.id.full_image_top_layout);

        counterText = (TextView) view.findViewById(R.id.full_image_title);
        // Clamps a start position past the end: startPos 5 with 3 URLs becomes 0, so the counter
        // reads "1/3".
        if (currentPosition >= totalCount) currentPosition = 0;
        counterText.setText((currentPosition + 1) + "/" + totalCount);

        final ViewPager pager = (ViewPager) view.findViewById(R.id.full_image_pager);

        if(GlinkSdk.isPhotoViewMode()){
            adapter = new PhotoPagerAdapter();
        } else {
            adapter = new FragmentPageAdapter(getChildFragmentManager());
        }

        pager.setAdapter(adapter);
        // Both adapter classes implement OnPageChangeListener, so the adapter itself receives
        // onPageSelected.
        pager.addOnPageChangeListener((adapter instanceof ViewPager.OnPageChangeListener) ? ((ViewPager.OnPageChangeListener) adapter) : null);
        if (currentPosition >= totalCount) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(currentPosition);
        }

        view.findViewById(R.id.full_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        // Lets FullImageFragment pages hide or show the top bar; showControls always shows it.
        pageListener = new FullImageFragment.PageListener() {
            @Override
            public void setControlsHidden(boolean hide) {
                if (topLayout == null) {
                    return;
                }

                if (hide) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void showControls() {
                topLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    private PagerAdapter adapter;



    @Override
    public void onDestroy() {
        // Only PhotoPagerAdapter keeps its own map of PhotoViews, so only it needs to stop
        // animations and clear Glide requests before the fragment is destroyed.
        if(adapter != null && adapter instanceof PhotoPagerAdapter){
            ((PhotoPagerAdapter) adapter).releaseAll();
        }
        super.onDestroy();
    }

    /**
     * Pages are inflated item_full_image views keyed by position. Only the start page loads when
     * it is created; other pages load when they are selected.
     */
    private class PhotoPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
        /**
         * PhotoViews of the pages the pager currently holds: instantiateItem adds entries,
         * destroyItem removes them and releaseAll empties the map.
         */
        HashMap<Integer, PhotoView> photoViews = new HashMap<>();
        /**
         * Overwritten by every instantiateItem call; each page's own listener is stored as a tag
         * on its PhotoView, and that tag is what loadImage and retry read.
         */
        RequestListener loadListener;

        public void releaseAll() {
            Iterator<Integer> keys = photoViews.keySet().iterator();
            while (keys.hasNext()){
                PhotoView pv = photoViews.get(keys.next());
                // A playing GIF is stopped before its Glide request is cleared and the view is
                // released.
                if(pv.getDrawable() instanceof GifDrawable){
                    ((GifDrawable)pv.getDrawable()).stop();
                }
                Glide.clear(pv);
                Glide.get(getActivity()).clearMemory();
                FullImageFragment.releasePhotoView(pv);
            }

            photoViews.clear();
        }

        @Override
        public int getCount() {
            return totalCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the root view returned by instantiateItem, whose full_image tag
            // holds its PhotoView.
            if(object != null){
                View rooView = (View) object;
                PhotoView pv = (PhotoView) rooView.getTag(R.id.full_image);
                if(pv.getDrawable() instanceof GifDrawable){
                    ((GifDrawable)pv.getDrawable()).stop();
                }
                Glide.clear(pv);
                Glide.get(getActivity()).clearMemory();
                FullImageFragment.releasePhotoView(pv);
                container.removeView(rooView);

                ((ViewGroup)object).removeAllViews();
                // Dropping the key keeps loadAndStopOthers and releaseAll away from views that
                // have left the pager.
                photoViews.remove(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The view is inflated without attaching, then added to the container with
            // MATCH_PARENT in both directions.
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.item_full_image,
                    container, false);
            final PhotoView photoView = (PhotoView) rootView.findViewById(R.id.full_image);
            final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.full_image_progress);
            final View errorView = rootView.findViewById(R.id.viewer_error_view);
            final View retry = rootView.findViewById(R.id.retry);
            container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            // On failure it shows the error view and the top bar, so the retry and close buttons
            // can be reached. On success it hides the progress bar and the error view. Returning
            // false in both cases leaves Glide to put the result into the target.
            loadListener = new RequestListener<String, GlideDrawable>(){

                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {

                    return handleException(e, (String)model, target,isFirstResource);
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return handleResourceReady((GlideDrawable)resource, (String)model, target, isFromMemoryCache, isFirstResource);
                }

                public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    errorView.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    return false;
                }

                public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    return false;
                }
            };

            // Each page has its own flag: after the bar is hidden on one page, the first tap on
            // another page whose flag is still false hides it again rather than showing it.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                // Toggles the top bar on every tap.
                private boolean controlsHidden = false;
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (topLayout == null) {
                        return;
                    }

                    if (!controlsHidden) {
                        topLayout.setVisibility(View.GONE);
                    } else {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                    controlsHidden = !controlsHidden;
                }
            });

            // Reloads the same URL in the same way as loadImage, using the listener stored in the
            // PhotoView's tag.
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Glide.with(getActivity())
                            .load(imageUrls.get(position))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .listener((RequestListener) photoView.getTag(R.id.full_image_progress))
                            .into(photoView);
                }
            });

            // The first tag lets destroyItem find the PhotoView from the page's root view; the
            // second stores this page's load listener on its PhotoView.
            rootView.setTag(R.id.full_image, photoView);
            photoView.setTag(R.id.full_image_progress, loadListener);
            photoViews.put(position, photoView);
            // Other pages that the pager creates stay empty until loadAndStopOthers loads them on
            // selection.
            if(position == currentPosition) {
                loadImage(position, photoView);
            }
            return rootView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is its own root view, so identity is enough.
            return view == o;
        }
        @Override
        public void onPageSelected(int position) {
            // The counter is one-based: position 2 of 5 pages shows "3/5".
            counterText.setText((position + 1) + "/" + totalCount);
            loadAndStopOthers(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Uses DiskCacheStrategy.SOURCE, so Glide caches the original downloaded data on disk. The
         * page's listener is read back from the tag set in instantiateItem.
         */
        private void loadImage(int position, PhotoView pv){
            if(pv == null) return;
            Glide.with(getActivity())
                    .load(imageUrls.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener((RequestListener) pv.getTag(R.id.full_image_progress))
                    .into(pv);
        }

        /**
         * Loads the selected page if it is in the map, then stops the GIF animation on every other
         * held page, so at most one GIF plays.
         */
        private void loadAndStopOthers(int position){
            PhotoView pv = photoViews.get(position);
            if(pv != null){
                loadImage(position, pv);

            }
            Iterator<Integer> keys = photoViews.keySet().iterator();
            while (keys.hasNext()){
                int pos = keys.next();
                if(pos == position) continue;
                pv = photoViews.get(pos);
                if(pv == null) continue;
                if(pv.getDrawable() instanceof GifDrawable){
                    ((GifDrawable)pv.getDrawable()).stop();
                }
            }
        }
    }

    /**
     * Builds one FullImageFragment per position and keeps it in fragmentCache until the pager
     * destroys that page. Page selection is passed on as onSelected or onDeselected.
     */
    private class FragmentPageAdapter extends BaseFragmentPagerAdapter implements ViewPager.OnPageChangeListener{

        /**
         * Only the HashMap's initial capacity; the map still grows with however many pages the
         * pager holds.
         */
        private static final int CACHE_SIZE = 3;
        private HashMap<Integer, FullImageFragment> fragmentCache;

        public FragmentPageAdapter(FragmentManager fm) {
            super(fm);
            fragmentCache = new HashMap<>(CACHE_SIZE);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateTitle(position);
            updateFragmentVisibility(position);
        }

        private void updateTitle(int position) {
            counterText.setText((position + 1) + "/" + totalCount);
        }

        @Override
        public Fragment getItem(int position) {
            // Reusing the cached fragment makes repeated calls for a position return the same
            // instance. Only the fragment at currentPosition is created with the last argument
            // true.
            if (fragmentCache.get(position) == null) {
                fragmentCache.put(position,
                        FullImageFragment.newInstance(position, imageUrls.get(position), pageListener, position == currentPosition));
            }

            return fragmentCache.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cache entry is removed first, so a later getItem for this position builds a new
            // fragment.
            fragmentCache.remove(position);

            super.destroyItem(container, position, object);

        }

        @Override
        public int getCount() {
            return totalCount;
        }


        /**
         * The selected fragment gets onSelected; every other cached fragment gets onDeselected.
         */
        private void updateFragmentVisibility(int position) {
            FullImageFragment fragment = fragmentCache.get(position);
            if (fragment != null) {
                fragment.onSelected(position);
            }

            for (Integer index : fragmentCache.keySet()) {
                if (index != position) {
                    fragment = fragmentCache.get(index);
                    if (fragment != null) {
                        fragment.onDeselected();
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
