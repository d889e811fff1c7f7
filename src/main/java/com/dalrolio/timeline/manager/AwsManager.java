/*
 * One instance per process is made on the first getInstance call. It keeps the application
 * context, so the singleton does not hold the caller's activity. uploadImage picks the bucket from
 * the package name, prefixes the key with the type's folder, starts the upload and returns the
 * observer for tracking.
 */
package com.dalrolio.timeline.manager;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import java.io.File;

/**
 * Uploads pictures to the forum's image store, into the folders that ImagerManager loads from:
 * type 0 avatars (userhead/), 1 backgrounds (background/), 2 topic pictures (bucket root).
 */
public class AwsManager {
    private static AwsManager instance;
    private final Context context;
    private final TransferUtility transferUtility;

    private AwsManager(Context context) {
        this.context = context.getApplicationContext();
        transferUtility = TransferUtility.builder().context(this.context).build();
    }

    public static synchronized AwsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AwsManager(context);
        }
        return instance;
    }

    public TransferObserver uploadImage(int type, File file, String key, TransferListener listener) {
        String bucket = context.getPackageName().contains("inner") ? "forum111111" : "forum100001";
        // Any type other than 0 or 1 uploads to the bucket root.
        String folder = type == 0 ? "userhead/" : type == 1 ? "background/" : "";
        TransferObserver observer = transferUtility.upload(bucket, folder + key, file);
        observer.setTransferListener(listener);
        return observer;
    }
}
