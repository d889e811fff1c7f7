/*
 * Decodes image files on one shared background thread and hands each bitmap to its listener on the
 * main thread.
 */
package com.dalrolio.chatservice.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Reads images off the UI thread and hands them to their listener on it. */
public class AsyncImageLoader {
    private static final AsyncImageLoader instance = new AsyncImageLoader();
    /**
     * With one thread, decodes run one at a time in the order they were requested, so listeners
     * also hear back in that order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AsyncImageLoader getInstance() {
        return instance;
    }

    /** A picture file on the device. */
    public void loadBitmapFromStore(final String path, final ImageLoaderListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // decodeFile returns null for a missing or unreadable file, and that null is still
                // passed to the listener.
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                // Posted to the main looper, so the listener can update views directly.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoaded(bitmap);
                    }
                });
            }
        });
    }
}
