package com.dalrolio.timeline.model;

import java.io.Serializable;

/** A picture of a topic: its path in the image store and its size. */
public class PhotoInfo implements Serializable {
    public String url;
    public int w;
    public int h;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
