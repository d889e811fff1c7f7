/*
 * Shows a list of picture urls in a ViewPager, one page per url, starting at a given index, with a
 * "current/total" counter above it. startImagePagerActivity packs the urls and index into the
 * intent, and onCreate reads them back. Pages are inflated on demand by the adapter, and a tap on
 * any page closes the screen.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.ImagerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A topic's pictures full screen, one page each, opened at the tapped one. */
public class ImagePagerActivity extends BaseActivity {
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_IMAGESIZE = "imagesize";

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type, so any
        // List can be passed in.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        // ImageSize is Serializable so it can go into the intent as an extra.
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepager);
        final List<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        final TextView indicator = findViewById(R.id.indicator);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing url list gives zero pages.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so a view matches only
                // its own object.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
                ImageView image = page.findViewById(R.id.image);
                // The page is added to the container before it is returned, because the adapter,
                // not ViewPager, must attach it.
                ImagerManager.getInstance().load(ImagePagerActivity.this, 2, urls.get(position), image, R.drawable.default_bg);
                // Tapping anywhere on a picture closes the screen.
                page.setOnClickListener(v -> finish());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the same view that instantiateItem added, so pages the pager drops don't
                // pile up.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based and the counter is 1-based: page 0 of 3 shows "1/3".
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        pager.setCurrentItem(position);
        // Set directly because selecting the page that is already current doesn't fire
        // onPageSelected, as with start position 0. Start position 2 of 5 shows "3/5".
        indicator.setText((position + 1) + "/" + (urls == null ? 0 : urls.size()));
    }

    /** The size of the tapped picture in the list. */
    public static class ImageSize implements Serializable {
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
