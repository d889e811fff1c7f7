/*
 * Timeline item holder that adds an image grid to the base timeline row. initSubView inflates the
 * grid layout into the base's ViewStub and keeps its MultiImageView. update runs the base binding
 * first, then fills or hides the grid. Tapping a picture opens ImagePagerActivity with every photo
 * URL and the tapped index.
 */
package com.dalrolio.timeline.view.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.PhotoInfo;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.view.ImagePagerActivity;
import com.dalrolio.timeline.widget.MultiImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewHolder extends BaseTimelineViewHolder {

    private Context mcontext;
    public MultiImageView multiImageView;

    public ImageViewHolder(Context context, View itemView, String type) {
        super(context, itemView, 2, type);
        this.mcontext = context;
    }

    /**
     * A null stub throws IllegalArgumentException. If the inflated layout has no multiImagView
     * view, the field stays null, and update would fail when it uses the grid.
     */
    @Override
    public void initSubView(int type, final ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        viewStub.setLayoutResource(R.layout.viewstub_imgbody);
        View view = viewStub.inflate();

        MultiImageView iv = (MultiImageView) view.findViewById(R.id.multiImagView);
        if (iv != null) {
            this.multiImageView = iv;
        }
    }

    @Override
    public void update(final TimelineItem timelineItem, int position) {

        super.update(timelineItem, position);

        // The grid must have been set up by initSubView before this runs, since multiImageView is
        // used without a null check.
        final List<PhotoInfo> photos = timelineItem.getMediaInfo();
        // With null or empty photos the grid is hidden, so a recycled holder shows nothing from the
        // previous bind.
        if (photos != null && photos.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList(photos);

            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 打开图片浏览
                    View imageView = view;
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());

                    // URLs are collected in the same order as the photos, so the tapped position
                    // indexes the same picture in the pager. The tapped view's measured size is
                    // passed along as the ImageSize.
                    List<String> urls = new ArrayList<>();
                    for (PhotoInfo info : photos) {
                        urls.add(info.url);
                    }
                    ImagePagerActivity.startImagePagerActivity(itemView.getContext(), urls, position, imageSize);
                }
            });
        } else {
            multiImageView.setVisibility(View.GONE);
        }

    }

}
