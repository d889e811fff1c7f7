/*
 * A Glide ResourceDecoder that turns a stream holding a PNG with a compiled nine-patch chunk into
 * a NinePatchDrawable. It claims every stream, decodes it with BitmapFactory, and returns null
 * when the bitmap or its chunk is missing or invalid. The requested width, height and options are
 * not applied.
 */
package com.dalrolio.ecg.chatui.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import java.io.InputStream;

/** Glide decoder of a compiled nine-patch PNG (one with its chunk) from a stream. */
public class StreamNinePatchDecoder implements ResourceDecoder<InputStream, NinePatchDrawable> {
    private final Context context;

    public StreamNinePatchDecoder(Context context) {
        // The application context is kept, so the decoder holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        // Every stream is accepted here; decode turns away plain PNGs by returning null.
        return true;
    }

    @Override
    public Resource<NinePatchDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) {
        Bitmap bitmap = BitmapFactory.decodeStream(source);
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // A PNG without a valid chunk, such as any image not compiled as a nine-patch, gives null.
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return null;
        }
        // The padding is an empty Rect and the source name is null.
        NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        return new DrawableResource<NinePatchDrawable>(drawable) {
            @NonNull
            @Override
            public Class<NinePatchDrawable> getResourceClass() {
                return NinePatchDrawable.class;
            }

            @Override
            public int getSize() {
                // Glide's cache weighs the resource by its bitmap's byte count.
                return bitmap.getByteCount();
            }

            @Override
            public void recycle() {
            }
        };
    }
}
