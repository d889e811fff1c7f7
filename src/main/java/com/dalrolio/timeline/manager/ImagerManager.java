/*
 * Loads images into ImageViews with Glide. The type-based load overloads pick one of three base
 * URLs (user head, background or topic), append the given path, and pass the result through
 * OkHttpUtils.redirect. They start Glide only when isDestroy reports the context usable. Each
 * base-URL getter chooses between two storage prefixes by whether the package name contains
 * "inner". The Uri overloads load the Uri exactly as given, and neither they nor loadRound check
 * isDestroy.
 */
package com.dalrolio.timeline.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrolio.optc.log.http.OkHttpUtils;
import com.dalrolio.timeline.widget.GlideCircleTransform;

public class ImagerManager {
    private static ImagerManager mInstance;
    public static ImagerManager getInstance() {
        if (mInstance == null) {
            synchronized (ImagerManager.class) {
                if (mInstance == null) {
                    mInstance = new ImagerManager();
                }
            }
        }
        return mInstance;
    }

    // type: 0 = avatar, 1 = background, 2 = topic image
    public void load(Context context, int type, String url, ImageView image) {
        if (!isDestroy(context)) {
            if (type == 0) {
                Glide.with(context)
                        .load(OkHttpUtils.redirect(getAwsBaseUrlHead(context) + url))
                        .into(image);
            } else if (type == 1) {
                Glide.with(context)
                        .load(OkHttpUtils.redirect(getAwsBaseUrlBg(context) + url))
                        .into(image);
            } else if (type == 2) {
                Glide.with(context)
                        .load(OkHttpUtils.redirect(getAwsBaseUrlTopic(context) + url))
                        .into(image);
            }
        }
    }

    /**
     * Same dispatch as the overload above, adding place_holder as the drawable Glide shows until
     * the image arrives.
     */
    public void load(Context context, int type, String url, ImageView image, int place_holder) {
        if (!isDestroy(context)) {
            if (type == 0) {
                RequestOptions options = new RequestOptions().placeholder(place_holder);
                Glide.with(context)
                        .load(OkHttpUtils.redirect(getAwsBaseUrlHead(context) + url))
                        .apply(options)
                        .into(image);
            } else if (type == 1) {
                RequestOptions options = new RequestOptions().placeholder(place_holder);
                Glide.with(context)
                        .load(OkHttpUtils.redirect(getAwsBaseUrlBg(context) + url))
                        .apply(options)
                        .into(image);
            } else if (type == 2) {
                RequestOptions options = new RequestOptions().placeholder(place_holder);
                Glide.with(context)
                        .load(OkHttpUtils.redirect(getAwsBaseUrlTopic(context) + url))
                        .apply(options)
                        .into(image);
            }
        }
    }

    /**
     * Only an Activity that is neither finishing nor destroyed counts as alive. Any other Context,
     * such as an application context, returns true, so the type-based load methods do nothing for
     * it.
     */
    public static boolean isDestroy(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity == null || activity.isFinishing() || activity.isDestroyed();
        }
        return true;
    }


    public void load(Context context, Uri url, ImageView image, int place_holder) {
        RequestOptions options = new RequestOptions().placeholder(place_holder);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(image);
    }

    /**
     * Same as the Uri load above, with GlideCircleTransform applied to the loaded image.
     */
    public void loadRound(Context context, Uri url, ImageView image, int place_holder) {
        RequestOptions options = new RequestOptions()
                .transform(new GlideCircleTransform(context))
                .placeholder(place_holder);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(image);
    }

    /**
     * Always resolves the path against the user-head base. For example, "a.png" becomes the head
     * prefix followed by "a.png" before it reaches redirect.
     */
    public void loadRound(Context context, String url, ImageView image, int place_holder) {
        RequestOptions options = new RequestOptions()
                .transform(new GlideCircleTransform(context))
                .placeholder(place_holder);
        Glide.with(context)
                .load(OkHttpUtils.redirect(getAwsBaseUrlHead(context) + url))
                .apply(options)
                .into(image);
    }

    /**
     * A package name containing "inner", such as one ending in ".inner", selects the first prefix;
     * any other name selects the second. The background and topic getters below follow the same
     * rule.
     */
    public String getAwsBaseUrlHead(Context context){
        if(context.getPackageName().contains("inner")){
            return "https://s3.amazonaws.com/forum111111/userhead/";
        }else {
            return "https://s3.amazonaws.com/forum100001/userhead/";
        }
    }

    public String getAwsBaseUrlBg(Context context){
        if(context.getPackageName().contains("inner")){
            return "https://s3.amazonaws.com/forum111111/background/";
        }else {
            return "https://s3.amazonaws.com/forum100001/background/";
        }
    }

    public String getAwsBaseUrlTopic(Context context){
        if(context.getPackageName().contains("inner")){
            return "https://s3.amazonaws.com/forum111111/";
        }else {
            return "https://s3.amazonaws.com/forum100001/";
        }
    }


}
