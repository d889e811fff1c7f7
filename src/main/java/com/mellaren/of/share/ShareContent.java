/*
 * Holds one share request as final fields, plus a listener that can be set later. The has* methods
 * treat null and empty strings alike. isEmpty is true only when title, text, link and image are
 * all blank. parse builds a request from a URI's query, and BaseShare's checkShareContent rejects
 * null or empty content.
 */
package com.mellaren.of.share;

import android.net.Uri;
import android.text.TextUtils;

/**
 * What one share carries: its type (ShareManager.SHARE_*), a title, an image (a URL or a local
 * path), a text and a link, and who hears the result.
 */
public class ShareContent {
    private final int type;
    private final String title;
    private final String image;
    private final String content;
    private final String url;
    /**
     * The only field that isn't final; it is set after construction, and while it is null, results
     * go to the game instead of a listener.
     */
    private IShare.ShareListener listener;

    public ShareContent(int type, String title, String image, String content) {
        this(type, title, image, content, null);
    }

    public ShareContent(int type, String title, String image, String content, String url) {
        this.type = type;
        this.title = title;
        this.image = image;
        this.content = content;
        this.url = url;
    }

    /**
     * A page's share link, e.g. nativeShare://share?type=2&title=T&content=C&image=I&url=U; null
     * without a numeric type.
     */
    public static ShareContent parse(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            // parseInt throws NumberFormatException on a missing (null) or non-numeric type such
            // as type=abc, and the catch turns that into null. Other parameters may be absent and
            // stay null.
            int type = Integer.parseInt(uri.getQueryParameter("type"));
            return new ShareContent(type, uri.getQueryParameter("title"), uri.getQueryParameter("image"),
                    uri.getQueryParameter("content"), uri.getQueryParameter("url"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getType() {
        return type;
    }

    public void setListener(IShare.ShareListener listener) {
        this.listener = listener;
    }

    public boolean hasListener() {
        return listener != null;
    }

    public IShare.ShareListener getListener() {
        return listener;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public String getTitle() {
        return title;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(content);
    }

    public String getContent() {
        return content;
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    public String getUrl() {
        return url;
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(image);
    }

    public String getImage() {
        return image;
    }

    /**
     * The type isn't part of the test, so a content with only a type is still empty.
     */
    public boolean isEmpty() {
        return !hasTitle() && !hasContent() && !hasUrl() && !hasImage();
    }

    @Override
    public String toString() {
        return "ShareContent{type=" + type + ", title=" + title + ", image=" + image + ", content=" + content
                + ", url=" + url + "}";
    }
}
