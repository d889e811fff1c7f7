package com.dalrolio.chatservice.image;

import android.graphics.Bitmap;

/** Hears a loaded image; null when it couldn't be read. */
public interface ImageLoaderListener {
    void onImageLoaded(Bitmap bitmap);
}
