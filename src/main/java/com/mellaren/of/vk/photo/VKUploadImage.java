package com.mellaren.of.vk.photo;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A picture to attach to a post, with how it is encoded. */
public class VKUploadImage {
    public final Bitmap imageData;
    public final VKImageParameters parameters;

    public VKUploadImage(Bitmap imageData, VKImageParameters parameters) {
        this.imageData = imageData;
        this.parameters = parameters;
    }

    /** The encoded bytes that the upload sends. */
    public byte[] getFileData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        imageData.compress(parameters.format, (int) (parameters.quality * 100), out);
        return out.toByteArray();
    }
}
