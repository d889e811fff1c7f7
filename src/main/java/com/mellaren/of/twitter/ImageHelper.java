package com.mellaren.of.twitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps a downloaded share image as a file in the app's image/ folder, which the app's
 * FileProvider (authority &lt;package&gt;.fileprovider) serves to the app it is shared with.
 */
public class ImageHelper {
    private static final String TAG = "ImageHelper";

    /** The file's path, or null when the bitmap can't be written. */
    public static String saveImageToFile(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        File dir = context.getExternalFilesDir("image");
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try {
            if (dir == null || !dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "saveImageToFile", e);
            return null;
        }
    }
}
