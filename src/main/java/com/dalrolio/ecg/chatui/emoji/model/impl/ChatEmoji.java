/*
 * Holds one chat emoji and works out a local drawable resource id from its id or url so it can be
 * drawn. Gson fills the fields by reflection under the names expressStr and imageName, which skips
 * the setters, so resId stays 0 unless setId or setUrl is called. getDrawable tries the skin
 * library first and then the context's plain resources.
 */
package com.dalrolio.ecg.chatui.emoji.model.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.google.gson.annotations.SerializedName;

import skin.support.content.res.SkinCompatResources;

public class ChatEmoji implements Emoji {
    private static final String TAG = "ChatEmoji";

    protected String groupId;
    protected int resId;
    @SerializedName("expressStr")
    protected String id;
    protected String name;
    @SerializedName("imageName")
    protected String url;

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUnicode() {
        // Wraps name in square brackets, so after setId("smile") this yields "[smile]"; a null
        // name gives "[null]".
        return "[" + name + "]";
    }

    @Override
    public int getResId() {
        return resId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Type getType() {
        return Type.CHAT;
    }

    @Override
    public Drawable getDrawable(Context context) {
        // Plain resources are tried only when the skin lookup returned null or threw. Each failure
        // is logged and swallowed, so the result may still be null, for example when resId is 0.
        Drawable drawable = null;
        try {
            drawable = SkinCompatResources.getDrawable(context, getResId());
        } catch (Exception e) {
            SDKLog.d(TAG, "getDrawable err:", e);
        }

        if (drawable == null) {
            try {
                drawable = context.getResources().getDrawable(getResId());
            } catch (Exception e) {
                SDKLog.d(TAG, "getDrawable err:", e);
            }
        }
        return drawable;
    }

    @Override
    public boolean isSupportInput() {
        return true;
    }

    public void setId(String id) {
        this.id = id;
        // name mirrors id, which is the text getUnicode wraps.
        this.name = id;
        resId = UIManager.getDrawableId(id);
    }

    public void setUrl(String url) {
        this.url = url;

        // Any url starting with "http", which includes "https", is treated as remote and clears
        // resId; any other url is looked up as a drawable name. A null url throws here.
        if(url.startsWith("http") || url.startsWith("https")) {
            resId = 0;
        } else {
            resId = UIManager.getDrawableId(url);
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
