/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: one page of the
 * full-screen image viewer (layout item_full_image), loaded with Glide when it is selected; a tap
 * shows or hides the viewer's controls.
 */
package com.naver.glink.android.sdk.ui.widget.fullimage;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.R;

import uk.co.senab.photoview.PhotoView;

public class FullImageFragment extends Fragment {
    public interface PageListener {
        void setControlsHidden(boolean hide);

        void showControls();
    }

    private PageListener pageListener;
    private PhotoView photoView;
    private View progress;
    private View errorView;
    private boolean controlsHidden;

    public static FullImageFragment newInstance(int position, String url, PageListener listener, boolean selected) {
        FullImageFragment fragment = new FullImageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putString("url", url);
        arguments.putBoolean("selected", selected);
        fragment.setArguments(arguments);
        fragment.pageListener = listener;
        return fragment;
    }

    public static void releasePhotoView(PhotoView photoView) {
        if (photoView != null) {
            photoView.setOnViewTapListener(null);
            photoView.setImageDrawable(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_full_image, container, false);
        photoView = view.findViewById(R.id.full_image);
        progress = view.findViewById(R.id.full_image_progress);
        errorView = view.findViewById(R.id.viewer_error_view);
        view.findViewById(R.id.retry).setOnClickListener(v -> load());
        photoView.setOnViewTapListener((v, x, y) -> {
            controlsHidden = !controlsHidden;
            if (pageListener != null) {
                pageListener.setControlsHidden(controlsHidden);
            }
        });
        if (getArguments().getBoolean("selected")) {
            load();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        releasePhotoView(photoView);
        super.onDestroyView();
    }

    public void onSelected(int position) {
        if (photoView != null && photoView.getDrawable() == null) {
            load();
        }
    }

    public void onDeselected() {
        if (photoView != null && photoView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) photoView.getDrawable()).stop();
        }
    }

    private void load() {
        errorView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        Glide.with(photoView).load(getArguments().getString("url")).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                if (pageListener != null) {
                    pageListener.showControls();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        }).into(photoView);
    }
}
