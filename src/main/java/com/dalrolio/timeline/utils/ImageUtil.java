/*
 * Image helpers for the timeline. compressImage shrinks a local file to about 1.5 megapixels and
 * writes it as quality-75 JPEG through saveImage. decodeSampledBitmap reads a content URI twice,
 * first for bounds and then for pixels, with a sample size that fits both the screen and a GL size
 * limit, and decodeImage retries at larger samples on OutOfMemoryError. The GL limit is queried
 * from EGL once and cached in mMaxTextureSize. sendImageToAws reuses ImageHelper.compressImage for
 * resizing and rotation, then hands the local file to AwsManager under a generated remote key.
 */
package com.dalrolio.timeline.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.timeline.manager.AwsManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.PhotoInfo;
import com.dalvaria.cok.StorageAdapter;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * Gives the same layout as ImageHelper.getLocalDirectoryPath: the external data path when
     * mounted, else the cache directory, always with a trailing slash.
     */
    public static String getLocalDirectoryPath(Context context, String dirStr) {
        if (isSDCardWritable()) {
            return  StorageAdapter.getExternalStorageDirectory() + "/data/data/" + context.getPackageName() + "/" + dirStr + "/";
        } else {
            return context.getCacheDir().getAbsolutePath() + "/" + dirStr + "/";
        }
    }

    /**
     * Returns the written file, or null when decoding or writing fails or the bounds decode runs
     * out of memory. Images below 1536 × 1024 = 1,572,864 pixels are re-encoded at full size.
     */
    public static File compressImage(String localPath, String compressPath) {
        File compressFile = null;

        try {
            Options opts = new Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, opts);

            final int originalHeight = opts.outHeight;
            final int originalWidth = opts.outWidth;
            final long originalPixels = originalWidth * originalHeight;
            final long targetPixels = 1536 * 1024;
            if (originalPixels >= targetPixels) {
                // Example: a 4000x3000 image has 12,000,000 pixels, about 7.63 times the target.
                // Its square root, 2.76, is the linear shrink, which rounds to a sample size of 3.
                // BitmapFactory rounds sample sizes that aren't powers of two down to a power of
                // two, so the decode actually uses 2 and yields 2000x1500.
                final double ratio = Math.sqrt(originalPixels / (float) targetPixels);
                opts.outWidth = (int) (originalWidth / ratio);
                opts.outHeight = (int) (originalHeight / ratio);
                opts.inSampleSize = (int) (ratio + 0.5);
                opts.inJustDecodeBounds = false;

                compressFile = saveImage(localPath, compressPath, opts);
            } else {
                opts.inJustDecodeBounds = false;
                compressFile = saveImage(localPath, compressPath, null);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return compressFile;
    }

    /**
     * Only the mounted state is checked, through isSDcardAvaiable.
     */
    public static boolean isSDCardWritable() {
        return isSDcardAvaiable();
    }

    /**
     * True only for MEDIA_MOUNTED; read-only mounts and every other state give false.
     */
    public static boolean isSDcardAvaiable() {
        String extStorageState = Environment.getExternalStorageState();
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null options decodes at full size. Returns null on decode failure, OutOfMemoryError or
     * another exception. After an IOException the file is deleted and null is
     * returned.
     */
    private static File saveImage(String localPath, String compressPath, Options options) {
        File compressFile = null;
        try {
            Bitmap compressImg = BitmapFactory.decodeFile(localPath, options);
            if(compressImg == null) {
                return null;
            }
            SDKLog.d(TAG, "compressImage" + " compressFileName:" + compressPath);
            compressFile = new File(compressPath);
            try {
                if (!compressFile.exists()) {
                    compressFile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(compressFile);
                // Fixed quality 75 with no size target, unlike ImageHelper's shrinking loop.
                compressImg.compress(CompressFormat.JPEG, 75, fos);
                fos.close();
            } catch (IOException e) {
                if (compressFile.exists()) {
                    compressFile.delete();
                }
                e.printStackTrace();
                compressFile = null;
            }

            // The decoded bitmap is recycled whether or not the write succeeded.
            if (!compressImg.isRecycled())
                compressImg.recycle();

            return compressFile;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the larger of the screen-fit and texture-fit sample sizes, so the result meets both
     * limits. Example: 8000x6000 on a 1080x1920 screen with a 2048 limit gives 2 from the screen
     * test and 4 from the texture test, so it decodes at 4, 2000x1500. Any failure, including an
     * unopenable URI, is rethrown as a RuntimeException naming the URI.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri) {
        try {
            ContentResolver resolver = context.getContentResolver();
            final Options options = decodeImageForOption(resolver, uri);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int reqestedWidth = dm.widthPixels;
            int reqestedHeight = dm.heightPixels;
            options.inSampleSize = Math.max(
                    calculateInSampleSizeByReqestedSize(options.outWidth,
                            options.outHeight, reqestedWidth, reqestedHeight),
                    calculateInSampleSizeByMaxTextureSize(options.outWidth,
                            options.outHeight));
            return decodeImage(resolver, uri, options);
        } catch (Exception e) {
            throw new RuntimeException("Failed to load sampled bitmap: " + uri + "\r\n" + e.getMessage(), e);
        }

    }

    /**
     * Out-parameter for decodeStream's padding. The decoder writes into this one shared instance,
     * and nothing here reads it.
     */
    final static Rect EMPTY_RECT = new Rect();

    /**
     * decode image bounds
     *
     * @param resolver   resolver of content
     * @param uri        uri of image
     * @return options holding the image size
     */
    public static Options decodeImageForOption(ContentResolver resolver, Uri uri)
            throws FileNotFoundException {
        // Throws FileNotFoundException when the URI cannot be opened. inJustDecodeBounds is
        // cleared afterwards so the same Options can drive the pixel decode. For an undecodable
        // stream, outWidth and outHeight are set to -1.
        InputStream in = null;
        Options options = null;
        try {
            in = resolver.openInputStream(uri);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(in, EMPTY_RECT, options);
            options.inJustDecodeBounds = false;
        } finally {
            closeSafe(in);
        }
        return options;
    }

    /**
     * calculate scale of image
     *
     * @param width     width of raw image
     * @param height    height of raw image
     * @param reqWidth  requested width of image
     * @param reqHeight requested height of image
     * @return scale
     */
    private static int calculateInSampleSizeByReqestedSize(int width,
                                                           int height, int reqWidth, int reqHeight) {
        // Uses strict comparisons, unlike ImageHelper.calculateInSampleSize. A 2160x3840 image
        // against a 1080x1920 screen keeps 1 here, because half height 1920 is not greater than
        // 1920, while the >= test there gives 2.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * safty close closeable
     *
     * @param closeable closeable
     */
    private static void closeSafe(Closeable closeable) {
        // A close IOException is swallowed, and a null argument is ignored.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * calculate scale of image so that it fits the max texture size
     *
     * @param width     width of raw image
     * @param height    height of raw image
     * @return scale
     */
    private static int calculateInSampleSizeByMaxTextureSize(int width,
                                                             int height) {
        // Doubles until both dimensions fit the limit; 8000x6000 against 2048 tries 1 and 2, then
        // stops at 4. The limit is fetched only on the first call, because getMaxTextureSize never
        // returns less than 2048.
        int inSampleSize = 1;

        if (mMaxTextureSize == 0)
            mMaxTextureSize = getMaxTextureSize();

        if (mMaxTextureSize > 0) {
            while (true) {
                if (((height / inSampleSize) > mMaxTextureSize)
                        || ((width / inSampleSize) > mMaxTextureSize)) {
                    inSampleSize *= 2;
                    continue;
                }
                break;
            }
        }

        return inSampleSize;
    }

    /**
     * Decode image, doubling the sample size on OutOfMemoryError
     *
     * @param resolver resolver of context
     * @param uri      uri of images
     * @param options  option
     * @return Bitmap of image
     * @throws FileNotFoundException if the path does not point to a valid
     *                               file
     */
    private static Bitmap decodeImage(ContentResolver resolver, Uri uri,
                                      BitmapFactory.Options options) throws FileNotFoundException {
        // The stream is reopened on every attempt because the failed decode consumed the previous
        // one. Starting from 1, sizes 1 through 512 are tried, ten attempts in all. An
        // OutOfMemoryError at 512 raises the size to 1024, the loop ends and a RuntimeException is
        // thrown. A null result from an undecodable stream is returned as is, without retry.
        do {
            InputStream in = null;
            try {
                in = resolver.openInputStream(uri);
                return BitmapFactory.decodeStream(in, EMPTY_RECT, options);
            } catch (OutOfMemoryError e) {
                options.inSampleSize *= 2;
            } finally {
                closeSafe(in);
            }
        } while (options.inSampleSize <= 512);
        throw new RuntimeException("Failed to decode image: " + uri);
    }

    /**
     * Cached limit, where 0 means not yet queried.
     */
    private static int mMaxTextureSize = 0;

    /**
     * Takes the largest EGL_MAX_PBUFFER_WIDTH over all configs of the default display, with 2048
     * as both a floor and the result when any EGL call throws. On the normal path the display is
     * terminated after the query.
     */
    private static int getMaxTextureSize() {
        int MAX_TEXTURE_SIZE = 2048;
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);

            final int[] numConfigs = new int[1];
            egl.eglGetConfigs(display, null, 0, numConfigs);
            final EGLConfig[] configs = new EGLConfig[numConfigs[0]];
            egl.eglGetConfigs(display, configs, configs.length, numConfigs);
            final int[] value = new int[1];
            int maxSize = 0;
            for (int i = 0; i < numConfigs[0]; ++i) {
                egl.eglGetConfigAttrib(display, configs[i],
                        EGL10.EGL_MAX_PBUFFER_WIDTH, value);
                int val = value[0];
                if (maxSize < val)
                    maxSize = val;
            }
            egl.eglTerminate(display);
            MAX_TEXTURE_SIZE = Math.max(maxSize, MAX_TEXTURE_SIZE);
        } catch (Exception e) {
            // returns the default size.
        }
        return MAX_TEXTURE_SIZE;
    }

    /**
     * Returns the part of the file name after its last dot, or jpg for a null or empty path or a
     * name ending in a dot. A name without a dot comes back whole, since lastIndexOf gives -1 and
     * substring starts at 0: /sdcard/photo gives photo.
     */
    public static String getImageSuffix(String imagePath) {
        String suffix = "jpg";
        if (TextUtils.isEmpty(imagePath)) {
            return suffix;
        }
        String fileName = new File(imagePath).getName();
        suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (TextUtils.isEmpty(suffix)) {
            return "jpg";
        }
        return suffix;
    }

    private static Map<String, Drawable> resMap = new HashMap<>();

    /**
     * Compresses and rotates through ImageHelper.compressImage, then starts an upload of the local
     * copy. Returns the PhotoInfo with its url replaced by the remote key, or null if compression
     * yields no url or anything throws.
     */
    public static PhotoInfo sendImageToAws(Context context, String imagePath) {
        try {
            PhotoInfo photoInfo = ImageHelper.compressImage(context, imagePath);
            if(photoInfo != null && !TextUtils.isEmpty(photoInfo.getUrl())) {
                String url = photoInfo.getUrl();
                // The key is topic/ followed by the user id and the current milliseconds with no
                // separator between them, as topic/<uid><millis>.jpg.
                String fileName = "topic/" + UserManager.getInstance().user.getUid() + System.currentTimeMillis() + ".jpg";
                photoInfo.setUrl(fileName);
                Log.d("sendImageToAws", "url:" + url + ", w:" + photoInfo.getW() + ", h:" + photoInfo.getH() + ", fileName:" + fileName);
                AwsManager.getInstance(context).uploadImage(2, new File(url), fileName, new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    }

                    @Override
                    public void onError(int id, Exception ex) {

                    }
                });
                return photoInfo;
            }

        } catch (Exception e) {
            Log.e("sendImageToAws", "error:", e);
        }
        return null;
    }
}
