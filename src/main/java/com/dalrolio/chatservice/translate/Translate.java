/*
 * Sends one text and its target language to the chat server's translate service as a JSON POST and
 * turns a successful reply into a TranslateResult. The call blocks; TranslateManager runs it on
 * the shared executor. Any failure comes back as null rather than an exception.
 */
package com.dalrolio.chatservice.translate;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.URLManager;
import com.dalrolio.chatservice.net.WebSocketManager;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** One translation request to the chat server's translate service. */
public class Translate {
    private static final String TAG = "Translate";
    private static final String URL = "https://translate.example/translate/google_cok";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface Listener {
        void onTranslateComplete(TranslateEntry entry, TranslateResult result);

        void onTranslateError(TranslateEntry entry);
    }

    private final TranslateEntry entry;

    public Translate(TranslateEntry entry) {
        this.entry = entry;
    }

    /** Asks the server on the calling thread; null when it gives no translation. */
    public TranslateResult execute() {
        try {
            JSONObject params = new JSONObject();
            params.put("appId", WebSocketManager.getAppId());
            params.put("uid", UserManager.getInstance().getCurrentUserId());
            params.put("sc", entry.getMessage());
            params.put("tl", entry.getTargetLang());
            // The address comes from URLManager, given the translate path and the built-in URL.
            Request request = new Request.Builder()
                    .url(URLManager.getInstance().getFuncURL(URLManager.MULTI_TRANSLATE_URL_PATH, URL))
                    .post(RequestBody.create(JSON, params.toString()))
                    .build();
            // Try-with-resources closes the response, releasing its connection, on every path out
            // of this block.
            try (Response response = HttpManager.getInstance().getTranslateHttpClient().newCall(request).execute()) {
                JSONObject body = new JSONObject(response.body().string());
                JSONObject data = body.optJSONObject("data");
                // Only code 1 with a data object counts as success; a missing code reads as 0, so
                // that fails too.
                if (body.optInt("code") != 1 || data == null) {
                    return null;
                }
                // optString gives an empty string for absent fields, so a result can carry empty
                // text; the target language comes from the entry, not the reply.
                return new TranslateResult(data.optString("translateMsg"), data.optString("originalLang"), entry.getTargetLang());
            }
        } catch (Exception e) {
            // Network, I/O and JSON errors, including a null response body, all end here and reach
            // the caller as null.
            SDKLog.e(TAG, "translate err:", e);
            return null;
        }
    }
}
