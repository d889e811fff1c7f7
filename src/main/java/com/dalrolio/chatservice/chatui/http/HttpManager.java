/*
 * Holds the shared OkHttp clients of the chat UI in a lazily created singleton. The regular client
 * limits each whole call to 15 seconds. The heavy client limits connect, write and read to 30
 * seconds each and serves uploads and downloads, and a retry client is built on first request. The
 * regular and heavy clients each have their own logging interceptor. setDebugMode switches both
 * interceptors between NONE and BODY at any time, and the retry client reuses the regular client's
 * interceptor object, so it follows the same setting. The getters return shared instances:
 * translation uses the regular client, and uploads and downloads use the heavy one.
 */
package com.dalrolio.chatservice.chatui.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {
    protected static final int CLIENT_TIMEOUT = 10;//SECONDS
    /**
     * A callTimeout covers the whole call, including redirects and any retries made inside its
     * interceptors.
     */
    protected static final int CLIENT_ALL_TIMEOUT = 15;//SECONDS
    /**
     * Applied separately to connect, write and read, so a large transfer can run longer in total
     * as long as each phase keeps moving.
     */
    protected static final int DOWNLOAD_TIMEOUT = 30;//SECONDS

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    //请求客户端
    private HttpLoggingInterceptor clientLogger;
    private OkHttpClient client;

    private OkHttpClient retryClient;

    //下载/上传等耗时较长的客户端
    private HttpLoggingInterceptor heavyClientLogger;
    private OkHttpClient heavyClient;

    public static HttpManager getInstance() {
        return Instance.instance;
    }

    private HttpManager() {
        clientLogger = new HttpLoggingInterceptor();
        clientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        client = new OkHttpClient.Builder()
                .callTimeout(CLIENT_ALL_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(clientLogger)
                .build();

        heavyClientLogger = new HttpLoggingInterceptor();
        heavyClientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        heavyClient = new OkHttpClient.Builder()
                .connectTimeout(DOWNLOAD_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DOWNLOAD_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DOWNLOAD_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(heavyClientLogger)
                .build();
    }

    /**
     * Changes the level on interceptor objects that are already inside built clients, so the
     * change takes effect on the next request of every client, including the retry client.
     */
    public void setDebugMode(boolean isDebug) {
        if (isDebug) {
            clientLogger.setLevel(HttpLoggingInterceptor.Level.BODY);
            heavyClientLogger.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            clientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
            heavyClientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
    }

    public OkHttpClient getHttpClient() {
        return client;
    }

    public OkHttpClient getRetryClient() {
        // Built on the first call and then reused. Because of the 15-second call timeout, all
        // attempts of one request must fit in that time together.
        if (retryClient == null) {
            retryClient = new OkHttpClient.Builder()
                    .callTimeout(CLIENT_ALL_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(clientLogger)
                    .addInterceptor(new OkhttpRetryInterceptor(3))
                    .build();
        }
        return retryClient;
    }

    public OkHttpClient getDownloadHttpClient() {
        return heavyClient;
    }

    public OkHttpClient getTranslateHttpClient() {
        return client;
    }

    public OkHttpClient getUploadHttpClient() {
        return heavyClient;
    }

    private static class Instance {
        public static final HttpManager instance = new HttpManager();
    }

    /**
     * Re-sends a request whose attempt throws, up to maxRetry extra times. With maxRetry 3, a
     * request is tried at most four times. A response with any HTTP status, such as 500, is
     * returned as it is and never retried.
     */
    public static class OkhttpRetryInterceptor implements Interceptor {
        private int maxRetry;

        public OkhttpRetryInterceptor(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            try {
                return retry(chain, 0);
            } catch (RuntimeException e) {
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
                throw e;
            }
        }

        /**
         * times counts the attempts already failed. Example with maxRetry 3: failures at times 0,
         * 1 and 2 each recurse with times + 1, and a failure at times 3 is rethrown.
         */
        Response retry(Chain chain, int times) {
            Request request = chain.request();
            try {
                Response response = null;
                try {
                    response = chain.proceed(request);
                } catch (Exception e) {
                    if (maxRetry > times) {
                        return retry(chain, times + 1);
                    }
                    // RuntimeExceptions pass through unchanged; checked ones are wrapped so that
                    // intercept can restore them.
                    throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                }
                return response;
            } catch (Throwable e) {
                throw e;
            }
        }
    }
}
