package com.mellaren.of.vk.photo;

import android.graphics.Bitmap;

/** How an attached picture is encoded for upload: PNG, or JPEG at a quality from 0 to 1. */
public class VKImageParameters {
    public final Bitmap.CompressFormat format;
    public final float quality;

    private VKImageParameters(Bitmap.CompressFormat format, float quality) {
        this.format = format;
        this.quality = quality;
    }

    public static VKImageParameters jpgImage(float quality) {
        return new VKImageParameters(Bitmap.CompressFormat.JPEG, quality);
    }

    public static VKImageParameters pngImage() {
        return new VKImageParameters(Bitmap.CompressFormat.PNG, 1f);
    }
}
