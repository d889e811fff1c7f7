/*
 * Downloads one URL to a given directory and file name through the OkDownload library, and reports
 * the end result through a two-method Listener. The first getInstance call creates the singleton,
 * and its constructor installs OkDownload's global instance with an OkHttp connection factory and
 * the UI manager's context. Every task therefore runs with those settings. download builds a
 * single-connection task and runs it with execute rather than enqueue, so the call blocks the
 * calling thread until the task ends. DefaultDownloadListener logs each stage and turns the final
 * EndCause into onDownloadComplete or onDownloadError. An exception thrown while building or
 * running the task is only logged, and in that case the caller's Listener is not called.
 */
package com.dalrolio.chatservice.chatui.http;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadManager {
    private final static String TAG = "DownloadManager";

    /**
     * Runs once, when the holder class is first loaded. It needs UIManager.getContext() to be
     * usable by then, because OkDownload is built from that context before any download starts.
     */
    private DownloadManager() {
        int connectionTimeout = 30;
        int readTimeout = 30;
        int writeTimeout = 30;
        // The factory keeps the OkHttpClient.Builder and builds the clients that tasks use for
        // connections. Connect, write and read are each limited to 30 seconds, and each limit
        // applies to a single phase, not to the whole download.
        final DownloadOkHttp3Connection.Factory httpFactory = new DownloadOkHttp3Connection.Factory();
        httpFactory.setBuilder(new OkHttpClient.Builder()
                .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS));
        OkDownload.setSingletonInstance(new OkDownload.Builder(UIManager.getContext())
                .connectionFactory(httpFactory)
                .build());
    }

    public interface Listener {
        void onDownloadComplete();

        void onDownloadError();
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, so the
     * DownloadManager and its OkDownload setup are created lazily and only once.
     */
    private static class Instance {
        public static final DownloadManager instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return DownloadManager.Instance.instance;
    }

    /**
     * The task is identified by url, downloadPath and downloadFileName, and the file is written
     * under that exact name. The listener may be null; the download still runs but nobody is told
     * the result.
     */
    public void download(String url, String downloadPath, String downloadFileName, final Listener listener) {
        try {
            SDKLog.d(TAG, "download url:" + url + ", storeDir:" + downloadPath + ", storeName" + downloadFileName);
            // Turns on OkDownload's own console logging; this is repeated on every download call.
            Util.enableConsoleLog();
            // Builder settings: the name is never taken from response headers. An earlier
            // completed task with the same identity is not treated as done, so the file is fetched
            // again. A single connection is used, so the file is fetched as one block. Callbacks
            // are not posted to the UI thread, so Listener methods must not touch views directly.
            new DownloadTask.Builder(url, downloadPath, downloadFileName)
                    // whether obtain filename from response header
                    .setFilenameFromResponse(false)
                    // if someone is completed with same task(same url & same directory & same output filename).
                    // will be == COMPLETED
                    // true let this task is completed if there has already has a completed task with same
                    // identifies.
                    .setPassIfAlreadyCompleted(false)
                    .setConnectionCount(1)
                    .setAutoCallbackToUIThread(false)
                    .build()
                    .execute(new DefaultDownloadListener(listener));
        } catch (Exception e) {
            // Swallows the failure after logging it, so download never throws to its caller.
            SDKLog.e(TAG, "download err:", e);
        }

    }

    /**
     * Adapts OkDownload's many callbacks to the two-method Listener: every stage is only logged,
     * and only taskEnd reaches the wrapped listener.
     */
    private class DefaultDownloadListener implements DownloadListener {
        /**
         * May be null; taskEnd checks it before use.
         */
        private Listener listener;

        DefaultDownloadListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void taskStart(final DownloadTask task) {
            SDKLog.d(TAG, "taskStart downloadTask:" + task);
        }

        @Override
        public void connectTrialStart(final DownloadTask task,
                                      final Map<String, List<String>> requestHeaderFields) {
            SDKLog.d(TAG, "connectTrialStart downloadTask:" + task);
        }

        @Override
        public void connectTrialEnd(final DownloadTask task,
                                    final int responseCode,
                                    final Map<String, List<String>> responseHeaderFields) {
            SDKLog.d(TAG, "connectTrialEnd downloadTask:" + task + ", responseCode:" + responseCode);
        }

        @Override
        public void downloadFromBeginning(final DownloadTask task,
                                          final BreakpointInfo breakpointInfo,
                                          final ResumeFailedCause resumeFailedCause) {
            SDKLog.d(TAG, "downloadFromBeginning breakpointInfo:" + breakpointInfo + ", resumeFailedCause:" + resumeFailedCause);
        }

        @Override
        public void downloadFromBreakpoint(final DownloadTask task,
                                           final BreakpointInfo info) {
            SDKLog.d(TAG, "downloadFromBreakpoint breakpointInfo:" + (info == null ? "null" : info));
        }

        @Override
        public void connectStart(final DownloadTask task,
                                 final int blockIndex,
                                 final Map<String, List<String>> requestHeaderFields) {
            SDKLog.d(TAG, "connectStart downloadTask:" + task + ", blockIndex:" + blockIndex);
        }

        @Override
        public void connectEnd(final DownloadTask task,
                               final int blockIndex,
                               final int responseCode,
                               final Map<String, List<String>> responseHeaderFields) {
            SDKLog.d(TAG, "connectEnd downloadTask:" + task + ", blockIndex:" + blockIndex + ", responseCode:" + responseCode);
        }

        @Override
        public void fetchStart(final DownloadTask task,
                               final int blockIndex,
                               final long contentLength) {
            SDKLog.d(TAG, "fetchStart downloadTask:" + task + ", blockIndex:" + blockIndex + ", contentLength:" + contentLength);
        }

        @Override
        public void fetchProgress(final DownloadTask task,
                                  final int blockIndex,
                                  final long increaseBytes) {
            // Called for each chunk of bytes written, so this log can fire many times per
            // download.
            SDKLog.d(TAG, "fetchProgress downloadTask:" + task + ", blockIndex:" + blockIndex + ", increaseBytes:" + increaseBytes);
        }

        @Override
        public void fetchEnd(final DownloadTask task,
                             final int blockIndex,
                             final long contentLength) {
            SDKLog.d(TAG, "fetchEnd downloadTask:" + task + ", blockIndex:" + blockIndex + ", contentLength:" + contentLength);
        }

        @Override
        public void taskEnd(final DownloadTask task, final EndCause cause,
                            final Exception e) {
            SDKLog.d(TAG, "taskEnd endCause:" + cause + ", e:" + (e == null ? "null" : e));
            if (listener != null) {
                // Only COMPLETED counts as success; any other cause, such as ERROR or CANCELED,
                // and a null cause both lead to onDownloadError. Exactly one of the two methods is
                // called per task end.
                if (cause != null && cause == EndCause.COMPLETED) {
                    listener.onDownloadComplete();
                } else {
                    listener.onDownloadError();
                }
            }
        }
    }


}
