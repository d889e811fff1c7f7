/*
 * Shim: the Glide 3 calls that FullImageDialog makes (Glide.with(..).load(url)
 * .diskCacheStrategy(..).listener(..).into(view), Glide.clear(view), Glide.get(context)), handed
 * on to the served Glide 4.
 */
package com.bumptech.glide.compat3;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

public final class Glide {
    private Glide() {
    }

    public static Requests with(Activity activity) {
        return new Requests(activity);
    }

    public static com.bumptech.glide.Glide get(Context context) {
        return com.bumptech.glide.Glide.get(context);
    }

    public static void clear(View view) {
        com.bumptech.glide.Glide.with(view.getContext()).clear(view);
    }

    public static final class Requests {
        private final Activity activity;

        Requests(Activity activity) {
            this.activity = activity;
        }

        public Request load(String url) {
            return new Request(com.bumptech.glide.Glide.with(activity).load(url));
        }
    }

    public static final class Request {
        private RequestBuilder<Drawable> builder;

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        public Request diskCacheStrategy(DiskCacheStrategy strategy) {
            builder = builder.diskCacheStrategy(strategy.glide4);
            return this;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public Request listener(final RequestListener listener) {
            builder = builder.listener(listener == null ? null : new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Glide 4 marks this exception as nullable, and it is handed to the Glide 3
                    // style listener as it is, null included.
                    return listener.onException(e, model, (Target) target, isFirstResource);
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The Glide 3 flag isFromMemoryCache is true only when Glide 4 reports
                    // DataSource.MEMORY_CACHE, so a hit in either disk cache gives false.
                    return listener.onResourceReady(new GlideDrawable(resource), model, (Target) target,
                            dataSource == DataSource.MEMORY_CACHE, isFirstResource);
                }
            });
            return this;
        }

        public void into(ImageView view) {
            builder.into(view);
        }
    }
}
