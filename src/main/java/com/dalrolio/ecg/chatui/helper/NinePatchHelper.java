/*
 * Loads chat bubble and other backgrounds onto a view, preferring local drawables and otherwise
 * fetching nine-patch images with Glide. The singleton registers StreamNinePatchDecoder with Glide
 * once, so URLs decode straight into NinePatchDrawable, and it keeps a main-thread Handler. Both
 * public loaders try setBackgroundFromResource first. A SwitchManager flag then picks either a
 * chained path, which loads the normal image and then the pressed one, or a parallel path, which
 * loads both at once and merges them through view tags. Either way the view gets a
 * StateListDrawable with the pressed image for the pressed state and the normal image otherwise.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatManager;
import com.dalrolio.ecg.chatui.ninepatch.StreamNinePatchDecoder;

import java.io.InputStream;

public class NinePatchHelper {
    private static final String TAG = "NinePatchHelper";
    /**
     * Used to defer the pressed-image load until after the current Glide callback has returned.
     */
    private final Handler mMainHandler;

    /**
     * Created on the first call through the holder class, so the decoder is registered once per
     * process.
     */
    public static NinePatchHelper getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        public static NinePatchHelper instance = new NinePatchHelper();
    }

    private NinePatchHelper() {
        // The application context is used so the singleton does not keep an activity alive.
        final Context context = UIManager.getContext().getApplicationContext();
        // Without this registration, the as(NinePatchDrawable.class) requests below would have no
        // decoder to produce their result.
        Glide.get(context).getRegistry().append(InputStream.class, NinePatchDrawable.class, new StreamNinePatchDecoder(context));

        mMainHandler = new Handler(Looper.getMainLooper());
    }

    // 设置消息气泡背景
    public void loadBubbleBackground(final View view, String name, String url, final int errorDrawableId) {
        try {
            final Context context = ChatManager.getContext();
            // The name serves as both the normal and the pressed resource. For URLs, the older
            // path uses the same url for both states, while the flagged path passes null and loads
            // no pressed image.
            if (setBackgroundFromResource(context, view, name, name)) {
                return;
            }
            if(SwitchManager.isEnable("ecg_message_bubble_pressed_opt_android")){
                loadBackgroundDrawableFromUrl(context, view, url, null, errorDrawableId);
            } else {
                loadBackgroundFromUrl(context, view, url, url, errorDrawableId);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "loadBubbleBackground", e);
        }
    }

    /**
     * Names are drawable resource names. When either is missing locally, both are turned into CDN
     * URLs by getUrl.
     */
    public void loadBackground(final View view, String normalName, String focusedName, final int errorDrawableId) {
        try {
            final Context context = ChatManager.getContext();
            if (setBackgroundFromResource(context, view, normalName, focusedName)) {
                return;
            }
            String normalUrl = getUrl(normalName);
            String focusedUrl = getUrl(focusedName);

            if(SwitchManager.isEnable("ecg_message_bubble_pressed_opt_android")){
                loadBackgroundDrawableFromUrl(context, view, normalUrl, focusedUrl, errorDrawableId);
            } else {
                loadBackgroundFromUrl(context, view, normalUrl, focusedUrl, errorDrawableId);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "loadBackground", e);
        }
    }

    // 先直接从本地加载
    private boolean setBackgroundFromResource(Context context, View view, String normalName, String focusedName) {
        // getIdentifier yields 0 for an unknown name and getDrawableResIdByName gives -1 for an
        // empty one, so both fail the > 0 test below.
        int normalId = getDrawableResIdByName(context, normalName);
        int focusedId = getDrawableResIdByName(context, focusedName);
        //本地找到这张图
        if (normalId > 0 && focusedId > 0) {
            Drawable normalDrawable = context.getResources().getDrawable(normalId);
            Drawable focusedDrawable = context.getResources().getDrawable(focusedId);
            if (normalDrawable != null && focusedDrawable != null) {
                StateListDrawable stateListDrawable = new StateListDrawable();
                // The pressed entry must come before the empty state set, because
                // StateListDrawable picks the first match and the empty set matches every state.
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, focusedDrawable);
                stateListDrawable.addState(new int[]{}, normalDrawable);
                view.setBackground(stateListDrawable);
                return true;
            }
        }
        return false;
    }

    /**
     * Chained path: the pressed image is requested only after the normal image is on the view, and
     * the normal image becomes its default state.
     */
    private void loadBackgroundDrawableFromUrl(final Context context, final View view,
                                                   String backgroundUrl, final String pressedBackgroundUrl, final int errorDrawableId) {
        if(view == null) return;

        // On failure, Glide hands the error drawable to onLoadFailed, which puts it on the view.
        Glide.with(context)
                .as(NinePatchDrawable.class)
                .apply(RequestOptions.errorOf(errorDrawableId))
                .load(backgroundUrl)
                .into(new ViewTarget<View, NinePatchDrawable>(view) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Clears the old background so the view shows no earlier image while this
                        // load runs.
                        view.setBackgroundDrawable(null);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        view.setBackgroundDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(NinePatchDrawable resource, Transition<? super NinePatchDrawable> transition) {
                        view.setBackgroundDrawable(resource);
                        // The pressed load is posted instead of started here, because Glide does
                        // not allow starting or clearing loads inside a target callback, and a new
                        // ViewTarget on this view replaces this target's request. The captured
                        // request lets the posted task see whether the view has been reused since.
                        final Request request = getRequest();
                        //加载按钮点击背景
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs only if a pressed URL was given, this target still owns the
                                // same request, and the view still shows this exact drawable;
                                // otherwise a newer load has taken the view and the pressed image
                                // would be stale.
                                if(!TextUtils.isEmpty(pressedBackgroundUrl) && getRequest() == request
                                        && view.getBackground() == resource) {
                                    loadPressedBackgroundDrawableFromUrl(context, view, resource, pressedBackgroundUrl);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Wraps the normal drawable already on the view together with the pressed image; if this load
     * fails, the view keeps the plain normal background.
     */
    private void loadPressedBackgroundDrawableFromUrl(final Context context, final View view,
                                               final NinePatchDrawable backgroundDrawable, String pressedBackgroundUrl) {
        Glide.with(context)
                .as(NinePatchDrawable.class)
                .load(pressedBackgroundUrl)
                .into(new ViewTarget<View, NinePatchDrawable>(view) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) { }

                    @Override
                    public void onResourceReady(NinePatchDrawable pressedResource, Transition<? super NinePatchDrawable> transition) {
                        if (pressedResource == null ) return;

                        // The normal drawable captured by the caller becomes the default state.
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedResource);
                        stateListDrawable.addState(new int[]{}, backgroundDrawable);
                        view.setBackgroundDrawable(stateListDrawable);
                    }
                });
    }

    /**
     * Parallel path: both URLs load at once, and whichever finishes second is combined with the
     * first through the view tags.
     */
    private void loadBackgroundFromUrl(Context context, View view, String normalDrawableUrl, String focusedDrawableUrl, int errorDrawableId) {
        // The tags are cleared first so results stored by an earlier load of this view cannot be
        // merged into the new background.
        clearViewTag(view);
        loadNinePatch(context, view, normalDrawableUrl, errorDrawableId, false);
        // An empty or null pressed URL is skipped in loadNinePatch, so the view keeps only the
        // normal image.
        loadNinePatch(context, view, focusedDrawableUrl, errorDrawableId, true);
    }

    private static void clearViewTag(View view) {
        if(view != null) {
            view.setTag(R.id.tag_nine_patch , null);
            view.setTag(R.id.tag_nine_patch_pressed, null);
            view.setTag(R.id.tag_background_drawable, null);
        }
    }

    private static void loadNinePatch(Context context, View view,
                                      final String url, int errorDrawableId, final boolean pressed) {
        if(view == null) return;
        if (TextUtils.isEmpty(url)) return;

        // The URL is recorded on the view before loading so setBackgroundDrawable can drop results
        // from a request that has since been replaced.
        setNinePatchUrl(view, url, pressed);
        Glide.with(context).as(NinePatchDrawable.class)
                .apply(RequestOptions.errorOf(errorDrawableId))
                .load(url)
                .into(new ViewTarget<View, NinePatchDrawable>(view) {
                    // ViewTarget keeps its request on the view, so two targets on one view would
                    // share it. The pressed target keeps its request here instead, so starting the
                    // pressed load does not clear the normal one.
                    private Request pressedRequest;

                    @Override
                    public void setRequest(Request request) {
                        if (pressed) {
                            pressedRequest = request;
                        } else {
                            super.setRequest(request);
                        }
                    }

                    @Override
                    public Request getRequest() {
                        return pressed ? pressedRequest : super.getRequest();
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Passing null does not blank the view if the other state's image is
                        // stored; getStateListDrawable then returns that image.
                        setBackground(null);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        setBackground(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(NinePatchDrawable resource, Transition<? super NinePatchDrawable> transition) {
                        setBackground(resource);
                    }

                    private void setBackground(Drawable resource) {
                        setBackgroundDrawable(view, resource, url, pressed);
                    }
                });
    }

    private static void setBackgroundDrawable(View view, Drawable drawable,
                                              String url, boolean pressed) {
        // This request has either been canceled (by RecycleView刷新就会触发这个情况),
        // or has been replaced by another request
        if (!url.equals(getNinePatchUrl(view, pressed))) {
            return;
        }
        // Example: both loads start; the pressed one finishes first, so its drawable is stored in
        // the tag and shown alone; when the normal one finishes, the two are combined and the tag
        // is emptied.
        view.setBackground(getStateListDrawable(view, drawable, pressed));
    }

    /**
     * The tag_background_drawable slot holds the first image to arrive, and the second combines
     * with it. A null drawable, from a load start or a failure without an error image, returns the
     * stored image unchanged. After combining, the slot is emptied, so a later result would show
     * only its own image.
     */
    private static Drawable getStateListDrawable(View view, Drawable drawable, boolean pressed) {
        Drawable otherDrawable = getNinePatchDrawable(view);
        if (drawable == null) {
            return otherDrawable;
        }
        if (otherDrawable == null) {
            view.setTag(R.id.tag_background_drawable, drawable);
            return drawable;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        // pressed decides which role the new image takes and which role the stored image fills.
        if (pressed) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
            stateListDrawable.addState(new int[]{}, otherDrawable);
        } else {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, otherDrawable);
            stateListDrawable.addState(new int[]{}, drawable);
        }
        view.setTag(R.id.tag_background_drawable, null);
        return stateListDrawable;
    }

    private static Drawable getNinePatchDrawable(View view) {
        Object drawable = view.getTag(R.id.tag_background_drawable);
        if (drawable != null && drawable instanceof Drawable) {
            return (Drawable) drawable;
        }
        return null;
    }

    private static void setNinePatchUrl(View view, String url, boolean pressed) {
        if (pressed) {
            view.setTag(R.id.tag_nine_patch_pressed, url);
        } else {
            view.setTag(R.id.tag_nine_patch, url);
        }
    }

    private static String getNinePatchUrl(View view, boolean pressed) {
        Object url;
        if (pressed) {
            url = view.getTag(R.id.tag_nine_patch_pressed);
        } else {
            url = view.getTag(R.id.tag_nine_patch);
        }
        if (url != null && url instanceof String) {
            return (String) url;
        }
        return null;
    }

    /**
     * Example: "bubble" becomes the address ConfigManager.getCDNUrl builds for "bubble.9.png".
     */
    private static String getUrl(String drawableCname) {
        String url = drawableCname + ".9.png";

        url = ConfigManager.getCDNUrl(url);
        return url;
    }

    /**
     * Returns -1 for an empty name; otherwise it returns getIdentifier's result, which is 0 for an
     * unknown name, so callers test for > 0.
     */
    private static int getDrawableResIdByName(Context ctx, String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        String pkgName = ctx.getPackageName();
        return ctx.getResources().getIdentifier(name, "drawable", pkgName);
    }
}
