/*
 * Uploads chat files (database files and voice recordings) to a signed HTTP endpoint and downloads
 * voice recordings into a local cache, reporting results through two listener interfaces. The
 * upload entry points validate the path, build a signed URL in queryFileUploadUrl, then hand off
 * to uploadInterval. That method posts a multipart form with OkHttp asynchronously, and the
 * callback goes to onRequestFailure or onRequestResponse, which parses the JSON reply and calls
 * the listener. Downloads go through DownloadManager into the voice cache directory and succeed
 * only when the saved file's MD5 matches the expected value. Upload errors are caught and reported
 * to the listener rather than thrown.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.chatservice.chatui.http.DownloadManager;
import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.net.URLManager;
import com.dalrolio.chatservice.net.WebSocketManager;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ChatFileManager {

    private static final String TAG = "ChatFileManager";

    private static final String MODULE_TYPE = "chat";
    /**
     * Passed as the second argument to URLManager.getFuncURL together with the /assets/upload
     * path; whatever URL comes back must parse, or HttpUrl.parse returns null and the upload fails
     * in the callers' catch.
     */
    private static final String FILE_UPLOAD_URL = "https://chat-cdn.example/assets/upload";
    /**
     * These strings are sent as the media_type query parameter by queryFileUploadUrl.
     */
    private static final String MEDIA_TYPE_DB = "db";
    private static final String MEDIA_TYPE_IMAGE = "image";
    private static final String MEDIA_TYPE_SOUND = "sound";

    /**
     * Content type of the file part built in uploadInterval, which every upload passes through,
     * database uploads included.
     */
    private static final MediaType MEDIA_TYPE_AAC = MediaType.get("audio/aac");
    /**
     * Fixed multipart boundary, so the file content must not contain this text on a line of its
     * own.
     */
    private static final String BOUNDARY = "WebAppBoundary";


    private static final String VOICE_DIR_NAME = "chat_voice";

    /**
     * Holder idiom: the nested class is loaded on the first call, and JVM class initialization
     * makes the single lazy creation thread-safe without locking.
     */
    public static ChatFileManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        public static final ChatFileManager instance = new ChatFileManager();
    }


    private ChatFileManager() {
    }

    /**
     * On success, extra is the server's data.extra value, not the caller's. On error, it is the
     * caller's value, except in uploadDBFile's own catch, which passes an empty string.
     */
    public interface FileUploadListener {
        void onUploadComplete(String url, String extra);

        void onUploadError(String error, String extra);
    }

    public interface FileDownloadListener {
        void onDownloadComplete(String path, String extra);

        void onDownloadError(String error, String extra);
    }

    /**
     * Unlike uploadVoice, the MD5 for the signature is computed here from the file's content.
     * Validation failures reach the listener with an empty extra.
     */
    public void uploadDBFile(String dbFilePath, String extra, FileUploadListener listener) {
        try {
            if (TextUtils.isEmpty(dbFilePath)) {
                throw new IllegalArgumentException("DB file path is null!");
            }
            File dbFile = new File(dbFilePath);
            if (!dbFile.exists() || !dbFile.isFile()) {
                throw new IllegalArgumentException("DB file not found or not file!");
            }
            HttpUrl url = queryFileUploadUrl(FileMD5.calculateMD5(new File(dbFilePath)), MEDIA_TYPE_DB);
            uploadInterval(url, dbFilePath, extra, listener);
        } catch (Exception e) {
            SDKLog.d(TAG, "uploadDBFile err:", e);
            if (listener != null) {
                listener.onUploadError(e.getMessage(), "");
            }
        }
    }

    /**
     * The md5 argument only goes into the signature; nothing here compares it with the file's
     * actual content.
     */
    public void uploadVoice(String path, String md5, String extra, FileUploadListener listener) {
        try {
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("Voice file path is null!");
            }
            File voiceFile = new File(path);
            if (!voiceFile.exists() || !voiceFile.isFile()) {
                throw new IllegalArgumentException("Voice file not found or not file!");
            }
            HttpUrl url = queryFileUploadUrl(md5, MEDIA_TYPE_SOUND);
            uploadInterval(url, path, extra, listener);
        } catch (Exception e) {
            SDKLog.d(TAG, "uploadVoice err:", e);
            if (listener != null) {
                listener.onUploadError(e.getMessage(), extra);
            }
        }
    }

    /**
     * The file is saved as <voiceDir>/<voiceMd5>.aac, so "abc" lands at <voiceDir>/abc.aac, and
     * the same md5 always maps to the same path. Success is reported only if FileMD5.checkMD5
     * matches the saved file; a mismatch goes to onDownloadError with "Md5 not same". Unlike the
     * upload methods there is no catch here, so a null context from UIManager.getContext() throws
     * out of getVoiceDir to the caller.
     */
    public void downloadVoice(String voiceUrl, String voiceMd5, String extra, FileDownloadListener listener) {
        String voiceDir = getVoiceDir(UIManager.getContext());
        final String voiceFileName = getVoiceName(voiceMd5);
        final String voicePath = voiceDir + "/" + voiceFileName;
        DownloadManager.getInstance().download(voiceUrl, voiceDir, voiceFileName, new DownloadManager.Listener() {
            @Override
            public void onDownloadComplete() {
                SDKLog.d(TAG, "onDownloadComplete voiceMd5:" + voiceMd5);
                if (FileMD5.checkMD5(voiceMd5, new File(voicePath))) {
                    if (listener != null) {
                        listener.onDownloadComplete(voicePath, extra);
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadError("Md5 not same", extra);
                    }
                }
            }

            @Override
            public void onDownloadError() {
                if (listener != null) {
                    listener.onDownloadError("Download err", extra);
                }
            }
        });
    }

    /**
     * The signing parameters are added only when there is a current user with a non-empty uid.
     * Otherwise the bare URL is returned and the upload is sent without a, s, t or u.
     */
    private HttpUrl queryFileUploadUrl(String md5, String mediaType) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(
                URLManager.getInstance().getFuncURL("/assets/upload", FILE_UPLOAD_URL)
        ).newBuilder();

        final UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
            // One millisecond timestamp feeds both the signature and the t parameter, so the two
            // always agree.
            final String t = String.valueOf(System.currentTimeMillis());
            final String s = sign(WebSocketManager.getAppId(), md5, t, userInfo.uid);
            urlBuilder.addQueryParameter("a", WebSocketManager.getAppId());
            urlBuilder.addQueryParameter("s", s);
            urlBuilder.addQueryParameter("t", t);
            urlBuilder.addQueryParameter("u", userInfo.uid);
            urlBuilder.addQueryParameter("module_type", MODULE_TYPE);
            urlBuilder.addQueryParameter("media_type", mediaType);
        }

        return urlBuilder.build();
    }

    /**
     * The hash is computed in native code from appId, md5, timestamp and uid, in that order; the
     * server can only check it if the same four values appear in the query.
     */
    private String sign(String appId, String md5, String time_stamp, String user_id) {
        return ECGNativeJniAdapter.getAudioUploadParamMd5(appId, md5, time_stamp, user_id);
    }


    /**
     * Besides the checks in the callers, this method rejects a zero-length file, so an empty
     * recording is reported as an error before any request is made.
     */
    private void uploadInterval(HttpUrl url, String filePath, String extra, FileUploadListener listener) {
        try {
            if (url == null) {
                throw new IllegalArgumentException("Upload url is null!");
            }
            if (TextUtils.isEmpty(filePath)) {
                throw new IllegalArgumentException("Upload file path is null!");
            }
            File uploadFile = new File(filePath);
            if (!uploadFile.exists() || !uploadFile.isFile() || uploadFile.length() == 0) {
                throw new IllegalArgumentException("Upload file not found or not file!");
            }
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE_AAC, uploadFile);
            // The form holds two parts, in order: a text field named extra, and the file under the
            // field name file with the file's own name.
            RequestBody requestBody = new MultipartBody.Builder(BOUNDARY)
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("extra", extra)
                    .addFormDataPart("file", uploadFile.getName(), fileBody)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            // enqueue returns at once, so this method finishes before the upload does. The
            // listener is later called on OkHttp's callback thread, not on the caller's thread.
            HttpManager.getInstance().getUploadHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onRequestFailure(call, e, extra, listener);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    onRequestResponse(call, response, extra, listener);
                }
            });

        } catch (Exception e) {
            SDKLog.d(TAG, "upload err:", e);
            if (listener != null) {
                listener.onUploadError(e.getMessage(), extra);
            }
        }

    }

    /**
     * The catch keeps an exception thrown by the listener from escaping into OkHttp's dispatcher
     * thread.
     */
    private void onRequestFailure(Call call, IOException e, String extra, FileUploadListener listener) {
        try {
            SDKLog.d(TAG, "upload onFailure:", e);
            if (listener != null) {
                listener.onUploadError(e.getMessage(), extra);
            }
        } catch (Exception e1) {
            SDKLog.d(TAG, "onFailure:", e1);
        }
    }

    /**
     * Success needs all of these: HTTP 2xx, a non-empty body, a JSON code of 1 and a data object.
     * For example, {"code":1,"data":{"url":"u","extra":"x"}} gives onUploadComplete("u", "x"). If
     * the listener is null, the body is never read but is still closed in finally.
     */
    private void onRequestResponse(Call call, Response response, String extra, FileUploadListener listener) {
        try {
            SDKLog.d(TAG, "upload onResponse");
            if (listener != null) {
                if (response == null || response.body() == null) {
                    throw new IllegalArgumentException("Response or body is null!");
                }
                if (!response.isSuccessful()) {
                    throw new IllegalArgumentException("Response not success!");
                }
                // string() reads the whole body and can be called only once per response.
                final String bodyStr = response.body().string();
                if (TextUtils.isEmpty(bodyStr)) {
                    throw new IllegalArgumentException("Response string is null!");
                }
                SDKLog.d(TAG, "onResponse bodyStr:" + bodyStr);
                JSONObject bodyJson = new JSONObject(bodyStr);
                // optInt returns 0 when code is missing or not numeric, so such replies count as
                // failures.
                final int code = bodyJson.optInt("code");
                if (code != 1 || bodyJson.optJSONObject("data") == null) {
                    throw new IllegalArgumentException("Response code or data failed!");
                }
                final JSONObject dataJson = bodyJson.optJSONObject("data");
                // optString returns an empty string for a missing url, and that empty string is
                // still passed to onUploadComplete.
                final String url = dataJson.optString("url");
                final String extraStr = dataJson.optString("extra");

                SDKLog.d(TAG, "onResponse url:" + url + ", extra:" + extra + ", extraStr:" + extraStr);

                listener.onUploadComplete(url, extraStr);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "onFailure:", e);
            if (listener != null) {
                listener.onUploadError(e.getMessage(), extra);
            }
        } finally {
            // Closing on every path releases the connection back to the client; calling close
            // after string() has already consumed the body does no harm.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * Each call creates a new empty file with a random UUID name and the .aac suffix in the voice
     * cache, and returns its absolute path. An IOException from createNewFile reaches the caller.
     */
    public static String getVoiceOutPath(Context context) throws IOException {
        String voiceDir = getVoiceDir(context);
        String voiceName = getVoiceName(UUID.randomUUID().toString());
        File voiceFile = new File(voiceDir, voiceName);
        if (!voiceFile.exists()) {
            voiceFile.createNewFile();
        }
        return voiceFile.getAbsolutePath();
    }

    /**
     * Adds the suffix only: "abc" becomes "abc.aac".
     */
    private static String getVoiceName(String fileName) {
        return fileName + ".aac";
    }

    /**
     * Creates the chat_voice subdirectory on demand. The mkdirs result is not checked, so a path
     * can come back even if creation failed.
     */
    private static String getVoiceDir(Context context) {
        File cacheDir = new File(getCacheDir(context), VOICE_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * The external app cache is used only when storage is mounted and that directory exists or can
     * be created; in every other case the internal cache directory is used.
     */
    private static String getCacheDir(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null && (cacheDir.exists() || cacheDir.mkdirs())) {
                return cacheDir.getAbsolutePath();
            }
        }
        return context.getCacheDir().getAbsolutePath();
    }
}
