/*
 * Lays out a list of PhotoInfo as square thumbnails in rows of PER_ROW inside a vertical
 * LinearLayout, and rebuilds every child on each setList call. Each thumbnail keeps its index and
 * reports it, with the tapped view, to the listener, which is read at tap time and so may be set
 * before or after setList.
 */
package com.dalrolio.timeline.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.model.PhotoInfo;

import java.util.List;

/** The pictures of a topic, three to a row, loaded from the image store; a tap tells which. */
public class MultiImageView extends LinearLayout {
    private static final int PER_ROW = 3;
    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setList(List<PhotoInfo> photos) {
        removeAllViews();
        // 96 and 4 are dp, turned into pixels by the screen density; at density 2 a cell is 192
        // px, with an 8 px gap on its right and below.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < photos.size(); i++) {
            // A new row starts at indexes 0, 3, 6 and so on, so seven photos give rows of 3, 3 and
            // 1; index 0 always creates a row, so row is set before it is used.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(0, 0, gap, gap);
            row.addView(image, params);
            image.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            Context context = getContext();
            // Pictures are requested only when the view's context is an Activity; otherwise the
            // cells stay blank but still report taps.
            if (context instanceof Activity) {
                ImagerManager.getInstance().load(context, 2, photos.get(i).getUrl(), image, R.drawable.default_bg);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
