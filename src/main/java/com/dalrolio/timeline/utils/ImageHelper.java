/*
 * Prepares picked or captured photos for posting. compressImage resolves a content or file URI to
 * a path and reads its EXIF rotation. It then decodes a power-of-two downsample, sized against
 * 1080x1920 in upright orientation, rotates the pixels upright and hands the result to
 * saveBitmapToFile. saveBitmapToFile re-encodes the bitmap as JPEG at falling quality into the
 * timeline directory. saveImageToFile instead reloads a fixed camera output file and writes it as
 * a capture file through the same encoder, and file names come from the shared timestamp formatter
 * and prefix patterns in the static fields at the end.
 */
package com.dalrolio.timeline.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.timeline.model.PhotoInfo;
import com.dalvaria.cok.StorageAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageHelper {
    private static final String TAG = "ImageHelper";
    private static boolean DEBUG = true;

    /**
     * Returns a PhotoInfo with the upright width, height and path of the compressed copy, or null
     * when decoding fails or any step throws. If writing the copy fails, the url falls back to the
     * resolved source path while width and height still describe the rotated downsample.
     */
    public static PhotoInfo compressImage(Context context, String fullPath) {
        try {
            if (DEBUG) {
                Log.d(TAG, "compressImage:" + fullPath);
            }
            int maxWidth = 1080;
            int maxHeight = 1920;
            //获取原始图片路径
            String srcPath = queryFilePath(context, fullPath);
            //获取原始图片的旋转角度
            int angle = getRotation(srcPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            //获取原始图片的宽高
            BitmapFactory.decodeFile(srcPath, options);
            // The angle is passed so that a portrait stored sideways is measured as it will look
            // after rotation.
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight, angle);
            //防止OOM，对bitmap进行压缩
            options.inJustDecodeBounds = false;
            String mime = options.outMimeType;
            Bitmap bitmap = null;
            //根据options中的采样率和目标宽高对图片做缩放
            bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            //按图片的拍照方向，旋转为正常方向
            matrix.preRotate(angle);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the source itself when no transform is needed, as with angle
            // 0, so the source is recycled only when a distinct bitmap came back.
            if (rotated != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = rotated;
            String temp = saveBitmapToFile(bitmap, getCompressFilePath(context));
            if (!TextUtils.isEmpty(temp)) {
                srcPath = temp;
            }
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setW(bitmap.getWidth());
            photoInfo.setH(bitmap.getHeight());
            photoInfo.setUrl(srcPath);
            if (DEBUG) {
                Log.d("compressImage", "url:" + srcPath + ",w:" + bitmap.getWidth() + ",h:" + bitmap.getHeight());
            }
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
            return photoInfo;
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "compressImage", e);
            }
        }
        return null;
    }

    /**
     * Reloads the camera output from image/image.jpg under the external storage root and rewrites
     * it as a CAPTURE_ JPEG in the timeline directory. Returns that path, or null when storage is
     * not mounted, the source file is missing or anything throws.
     */
    public static String saveImageToFile(Context context, Intent data) {
        try {
            final String status = Environment.getExternalStorageState();
            // sd卡不可用，直接返回
            if (!Environment.MEDIA_MOUNTED.equals(status)) {
                if (DEBUG) {
                    Log.e(TAG, "SD card is not avaiable/writeable right now.");
                }
                return null;
            }
            //图片源路径
            Bitmap bitmap;
            String dstPath;
            File file = new File(StorageAdapter.getExternalStorageDirectory() + "/image/image.jpg");
            if (!file.exists()) {
                Log.e(TAG, "image.jpg does not exist.");
                return null;
            }
            Uri uri = Uri.fromFile(file);
            // Decodes at full resolution, with no sampling and no EXIF rotation.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            //保存到文件
            dstPath = getCaptureFilePath(context);
            Log.d(TAG, "info: uri=" + uri + "bitmap=" + bitmap + ", dstPath=" + dstPath);
            return saveBitmapToFile(bitmap, dstPath);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "saveImageToFile", e);
            }
        }
        return null;
    }

    //保存图片到文件
    private static String saveBitmapToFile(Bitmap bitmap, String dstPath) {
        // Encodes the bitmap as JPEG into memory and writes the bytes to dstPath, returning that
        // path. Returns null for a null or recycled bitmap or on any failure, deleting a partly
        // written file. The finally block recycles the bitmap on every path, so the bitmap belongs
        // to this method once passed in.
        File file = null;
        FileOutputStream out = null;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (DEBUG) {
                Log.d(TAG, "dstPath:" + dstPath);
            }
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            // Quality steps through 100, 75, 50, 25 and 0, at most five encodes. For example, a
            // bitmap giving 1.6 MB at 100 and 900 KB at 75 stops after the second pass. If even
            // quality 0 stays above the limit, the loop ends with quality at -25 and that last
            // buffer is written anyway.
            int quality = 100;
            final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            do {
                // compress to JPEG format
                baos.reset();
                bitmap.compress(format, quality, baos);
                quality -= 25;
                // compression is finished if the file is not over 1024KB
            } while (baos.size() / 1024 > 1024 && quality >= 0);
            file = new File(dstPath);
            out = null;
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a reused name is overwritten.
            out = new FileOutputStream(file);
            baos.writeTo(out);
            return dstPath;
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "saveBitmapToFile", e);
            }
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return null;
    }

    /**
     * Maps a content URI to the media store's DATA column and a file URI to its path component. A
     * bare path with no scheme, an empty cursor or an exception all fall back to the input string
     * unchanged.
     */
    private synchronized static String queryFilePath(Context context, String fullPath) {
        Cursor cursor = null;
        String filePath = fullPath;
        try {
            Uri uri = Uri.parse(fullPath);
            //通过文件uri获取文件查询的uri
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                String[] projection = { MediaStore.Images.Media.DATA };
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                }
            }
            //如果是文件uri
            else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "queryFilePath", e);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Creates the timeline directory on first use, then appends a fresh CMP_ name.
     */
    private static String getCompressFilePath(Context context) {
        String dirPath = getLocalDirectoryPath(context, TIMELINE_DIR);
        if (!(new File(dirPath)).exists()) {
            new File(dirPath).mkdirs();
        }
        return dirPath + getCompressFileName();
    }

    private static String getCompressFileName() {
        // The date has one-second resolution; the nanosecond count keeps the pictures of one post
        // apart, as each upload reads its own file later.
        return String.format(COMPRESS_FORMAT, sFormat.format(new Date()) + "-" + System.nanoTime());
    }

    /**
     * Uses the same directory as compressed files, with a CAPTURE_ name.
     */
    private static String getCaptureFilePath(Context context) {
        String dirPath = getLocalDirectoryPath(context, TIMELINE_DIR);
        if (!(new File(dirPath)).exists()) {
            new File(dirPath).mkdirs();
        }
        return dirPath + getCaptureFileName();
    }

    /**
     * Resolution is one second, so two captures within one second get the same path and the later
     * write replaces the earlier file.
     */
    private static String getCaptureFileName() {
        return String.format(CAPTURE_FORMAT, sFormat.format(new Date()));
    }

    /**
     * Mounted external storage gives <storage root>/data/data/<package>/<dir>/, otherwise the app
     * cache directory. Both end in a slash so a file name can be appended directly.
     */
    public static String getLocalDirectoryPath(Context context, String dirStr) {
        final String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return  StorageAdapter.getExternalStorageDirectory() + "/data/data/" + context.getPackageName() + "/" + dirStr + "/";
        } else {
            return context.getCacheDir().getAbsolutePath() + "/" + dirStr + "/";
        }
    }

    /**
     * Returns the text after the last dot, such as jpg for a/b.jpg, or null when there is no dot
     * or the path is null.
     */
    public static String getImageSuffix(String path) {
        try {
            int index = path.lastIndexOf(".");
            if (index != -1) {
                return path.substring(index + 1);
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "queryFilePath", e);
            }
        }
        return null;
    }
    /**
     * Maps EXIF orientation to degrees. Flips, transposes, a missing tag or an unreadable file all
     * give 0, so such images are left unrotated.
     */
    private static int getRotation(String srcPath) {
        int angle = 0;
        try {
            ExifInterface exif = new ExifInterface(srcPath);
            //获取图片的旋转方向
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "getRotation", e);
        }
        return angle;

    }

    /**
     * Picks a power-of-two divisor against a target 1080 wide and 1920 high, swapping dimensions
     * for 90 and 270 degrees. Example: a 4000x3000 file at angle 90 is treated as 3000 wide and
     * 4000 high, and halves 1500 and 2000 both meet the target, giving 2. At 2 the height half
     * 1000 falls below 1920, so it stops there. The same file at angle 0 stays at 1, since its
     * half height 1500 is below 1920.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int degree) {
        //源图片的高度和宽度
        int width = 0;
        int height = 0;
        if (degree == 90 || degree == 270) {
            height = options.outWidth;
            width = options.outHeight;
        } else {
            height = options.outHeight;
            width = options.outWidth;

        }
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    /**
     * Subdirectory shared by compressed and captured files.
     */
    private static String TIMELINE_DIR = "timeline_comp_image";
    /**
     * One formatter instance serves every file name, at second resolution.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat(
            "yyyyMMdd-HHmmss");
    /**
     * %s receives the timestamp; compressed names also carry a nanosecond counter.
     */
    private static String COMPRESS_FORMAT = "CMP_%s.jpg";
    private static String CAPTURE_FORMAT = "CAPTURE_%s.jpg";
}
