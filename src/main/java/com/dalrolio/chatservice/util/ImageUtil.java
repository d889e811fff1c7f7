package com.dalrolio.chatservice.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Pictures of the chat: drawables by name, head pictures and emoji. */
public class ImageUtil {
    public static int getHeadResId(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Drawable getDrawableByResName(Context context, String name) {
        int id = getHeadResId(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    /** An emoji picture from its CDN path. */
    public static void setEmojImage(Context context, String path, String groupId, String name, ImageView view, boolean small) {
        Glide.with(context).load(path).into(view);
    }

    /** An emoji picture of the app, by group and name ("emoj_group_name"). */
    public static void setEmojImage(Context context, int resId, String groupId, String name, ImageView view, boolean small) {
        int id = resId != 0 ? resId : getHeadResId(context, "emoj_" + groupId + "_" + name);
        if (id != 0) {
            view.setImageResource(id);
        }
    }
}
