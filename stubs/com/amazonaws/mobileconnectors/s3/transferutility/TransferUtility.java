/*
 * Stand-in for the AWS S3 transfer utility (aws-android-sdk-s3), whose service and credentials
 * can't be had here: upload() puts the file into the image store over HTTP on a background
 * thread and tells the observer's listener on the main thread, as the real utility does. The
 * store is https://s3.amazonaws.com unless the system property s3.endpoint names another.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "s3-transfer");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger ids = new AtomicInteger();

    private TransferUtility() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, File file) {
        TransferObserver observer = new TransferObserver(ids.incrementAndGet());
        io.execute(() -> {
            tell(observer, l -> l.onStateChanged(observer.getId(), TransferState.IN_PROGRESS));
            try {
                byte[] data = Files.readAllBytes(file.toPath());
                String endpoint = System.getProperty("s3.endpoint", "https://s3.amazonaws.com");
                HttpURLConnection c = (HttpURLConnection) new URL(endpoint + "/" + bucket + "/" + key).openConnection();
                c.setRequestMethod("PUT");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "image/jpeg");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(data);
                }
                if (c.getResponseCode() >= 300) throw new Exception("HTTP " + c.getResponseCode());
                // Progress is told once, after the whole file has gone out, with both counts equal
                // to the file's size; the real utility reports progress as the bytes are sent.
                tell(observer, l -> l.onProgressChanged(observer.getId(), data.length, data.length));
                tell(observer, l -> l.onStateChanged(observer.getId(), TransferState.COMPLETED));
            } catch (Exception e) {
                tell(observer, l -> l.onError(observer.getId(), e));
                tell(observer, l -> l.onStateChanged(observer.getId(), TransferState.FAILED));
            }
        });
        return observer;
    }

    private static void tell(TransferObserver observer, java.util.function.Consumer<TransferListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (observer.listener != null) call.accept(observer.listener);
        });
    }

    public static class Builder {
        /**
         * The context is ignored and build() never fails here, whereas the real builder keeps the
         * context and its build() throws when no context or S3 client was given.
         */
        public Builder context(Context context) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility();
        }
    }
}
