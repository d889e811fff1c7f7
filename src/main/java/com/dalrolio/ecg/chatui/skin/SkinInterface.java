/*
 * Asks a server which skin applies to an app and user, downloads it when the local copy differs,
 * and reports through a listener whether a new skin was installed. The Factory returns the v1
 * implementation. Its checkUpdate moves the work onto AsyncTask's executor, then queries the URL
 * with appId and userId and compares the answer with the stored skin through SkinHelper. It then
 * streams the file into the skin directory, verifies its md5, and only after that saves it as
 * current. Any failure along the way is logged and reported as false.
 */
package com.dalrolio.ecg.chatui.skin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.util.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

import skin.support.utils.SkinFileUtils;

public interface SkinInterface {

    /**
     * Query the skin information and download
     */
    void checkUpdate(Context context, String appId, String userId, Listener listener);

    /**
     * Build a Skin implement
     */
    class Factory {

        public static SkinInterface create(String url) {
            return new SkinV1Impl(url);
        }

    }

    interface Listener {

        /**
         * @param result is true if successful update
         */
        void onResult(boolean result);

    }

    /**
     * Implement for v1
     */
    class SkinV1Impl implements SkinInterface {

        private static final String TAG = "SkinV1Impl";

        /**
         * Keys of the response envelope: a numeric status, an error text and the payload object.
         */
        private static final String CODE = "code";
        private static final String MESSAGE = "message";
        private static final String DATA = "data";

        /**
         * Status that marks success; any other code makes parseResult return null.
         */
        private static final int RESULT_OK = 1;

        private String url;

        SkinV1Impl(String url) {
            this.url = url;
        }

        @Override
        public void checkUpdate(Context context, String appId, String userId, Listener listener) {
            checkUpdateOnBackgroundThread(context, appId, userId, listener);
        }

        private void checkUpdateOnBackgroundThread(final Context context, final String appId, final String userId, final Listener listener) {
            // AsyncTask.execute runs the work on a shared background executor, so the listener is
            // also called on that thread, not the main thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    checkUpdateInner(context, appId, userId, listener);
                }
            });
        }

        /**
         * Blocks on two network calls, so it must not run on the main thread.
         */
        public void checkUpdateInner(Context context, String appId, String userId, Listener listener) {
            try {
                SkinInfo skinInfo = querySkinInfo(appId, userId);
                // If the query failed and returned null, checkSkin is false. downloadSkin then
                // throws on the null info, and the catch below reports false.
                boolean needed = !SkinHelper.checkSkin(context, skinInfo);
                if (needed) {
                    downloadSkin(context, skinInfo);
                }
                if (listener != null) {
                    // true means a new skin was downloaded, verified and saved. false covers both
                    // an up-to-date skin and any failure.
                    listener.onResult(needed);
                }
            } catch (Exception e) {
                Log.e(TAG, "checkUpdate", e);
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        }

        private SkinInfo querySkinInfo(String appId, String userId) {
            try {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) {
                    // Thrown only so that the catch below turns it into a null result.
                    throw new IllegalArgumentException("AppId or UserId is null!");
                }
                // HttpUrl.parse returns null for a malformed url. The call on that null fails and
                // is caught as a null result.
                HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
                builder.addQueryParameter("appId", appId);
                builder.addQueryParameter("userId", userId);
                Request request = new Request.Builder()
                        .get()
                        .url(builder.build())
                        .build();
                OkHttpClient client = HttpManager.getInstance().getHttpClient();
                Response response = client.newCall(request).execute();
                // parseResult reads the body with string(), which consumes and closes it.
                JSONObject json = parseResult(response);
                return parseSkinInfo(json);
            } catch (Exception e) {
                Log.e(TAG, "querySkinInfoInner", e);
            }
            return null;
        }

        private JSONObject parseResult(Response response) throws Exception {
            if (response == null || !response.isSuccessful() || response.body() == null) {
                LogUtil.printVariablesWithFuctionName(Log.DEBUG, TAG, "Response is null!!!");
                Util.closeQuietly(response);
                return null;
            }
            final String result = response.body().string();
            LogUtil.printVariablesWithFuctionName(Log.DEBUG, TAG, "result:", result);
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject root = new JSONObject(result);
            // getInt throws when the code is missing or not numeric, and the caller's catch turns
            // that into null.
            int code = root.getInt(CODE);
            if (RESULT_OK != code) {
                String message = root.getString(MESSAGE);
                LogUtil.printVariablesWithFuctionName(Log.DEBUG, TAG,"body is null or err:" ,message);
                return null;
            }
            // getJSONObject throws when data is missing or not an object, and querySkinInfo
            // catches it.
            return root.getJSONObject(DATA);
        }

        /**
         * Parse JSON to SkinInfo
         *
         * @param json JSON format as:
         *             {
         *             "uiVersion":"1.0",
         *             "md5":"ab8adb7ac987b5025df38c95fccc426a",
         *             "url":"<download url>",
         *             }
         * @return SkinInfo
         */
        private SkinInfo parseSkinInfo(JSONObject json) throws Exception {
            if (json == null) {
                return null;
            }
            SkinInfo skinInfo = new SkinInfo();
            if (json.has("uiVersion")) {
                skinInfo.setUiVersion(json.getString("uiVersion"));
            }
            if (json.has("url")) {
                skinInfo.setUrl(json.getString("url"));
            }
            if (json.has("md5")) {
                skinInfo.setMd5(json.getString("md5"));
            }
            return skinInfo;
        }

        private void downloadSkin(Context context, SkinInfo skinInfo) {
            BufferedSource source = null;
            BufferedSink sink = null;
            try {
                if (skinInfo == null) {
                    throw new IllegalArgumentException("SkinInfo is null!");
                }
                String skinDir = SkinFileUtils.getSkinDir(context);
                if (TextUtils.isEmpty(skinDir)) {
                    throw new IllegalArgumentException("Create skin dir error!");
                }
                // The target path is skinDir/<md5>. A missing, empty or non-plain md5 gives null
                // and stops the download before any request is sent.
                String skinFile = SkinHelper.getSkinFile(context, skinInfo);
                if (TextUtils.isEmpty(skinFile)) {
                    throw new IllegalArgumentException("Invalid skin file!");
                }
                File file = new File(skinFile);
                // The url comes straight from the server's answer, and the download client, not
                // the query client, performs the transfer.
                Request request = new Request.Builder().url(skinInfo.getUrl()).build();
                OkHttpClient client = HttpManager.getInstance().getDownloadHttpClient();
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    Util.closeQuietly(response);
                    throw new IOException("Download skin error, code: " + response.code());
                }
                source = response.body().source();
                sink = Okio.buffer(Okio.sink(file));
                // Each read moves up to 8192 bytes into the sink's own buffer, and emit writes
                // them to the file, so the skin is never held in memory all at once.
                Buffer sinkBuffer = sink.buffer();
                long bytesRead;
                while ((bytesRead = source.read(sinkBuffer, 8192)) != -1) {
                    sink.emit();
                }
                sink.flush();
                String md5 = skinInfo.getMd5();
                // The comparison ignores case because the computed hex is lowercase. A file that
                // does not match is deleted so that checkSkin cannot accept it later.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(fileMd5(file))) {
                    // The sink is closed before the delete so the file handle is released;
                    // closeQuietly in finally tolerates the second close.
                    Util.closeQuietly(sink);
                    file.delete();
                    throw new IOException("Skin file md5 mismatch!");
                }
                // The record is saved only after verification. A failed download therefore leaves
                // the previous record and its own md5-named file in place.
                SkinHelper.saveCurrentSkin(context, skinInfo);
            } catch (IOException e) {
                // The IllegalStateException reaches checkUpdateInner's catch and is reported as
                // false.
                throw new IllegalStateException("Download skin failed", e);
            } finally {
                Util.closeQuietly(sink);
                Util.closeQuietly(source);
            }
        }

        private static String fileMd5(File file) throws IOException {
            BufferedSource in = Okio.buffer(Okio.source(file));
            try {
                // Reads the whole file into memory to hash it; okio's hex output is lowercase.
                return in.readByteString().md5().hex();
            } finally {
                Util.closeQuietly(in);
            }
        }

    }

}
