/*
 * Stand-in for the customer-service web SDK (not served): the members the game calls. It keeps
 * the company and site given at init, opens the site's conversation and FAQ pages in a web view
 * (SobotWebViewActivity), and polls the site for the user's unread replies, told to the app by
 * the broadcast SOBOT_ACTION_UNREAD_COUNT with the extra "unreadCount".
 */
package com.sobot.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sobot.web.callback.SobotResultBlock;
import com.sobot.web.callback.SobotResultCode;
import com.sobot.web.model.SobotWebConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SobotWebApi {
    private static final String TAG = "SobotWebApi";
    public static final String ACTION_UNREAD_COUNT = "SOBOT_ACTION_UNREAD_COUNT";
    private static final long POLL_INTERVAL_MS = 30000;

    private static String companyId = "";
    private static String domain = "";
    private static String language = "";
    private static ScheduledExecutorService poller;

    public static void initWithApiKey(Activity activity, String companyId, String domain, String language, SobotResultBlock block) {
        SobotWebApi.companyId = companyId == null ? "" : companyId;
        SobotWebApi.domain = domain == null ? "" : domain.replaceAll("/+$", "");
        SobotWebApi.language = language == null ? "" : language;
        boolean ok = SobotWebApi.domain.startsWith("http");
        if (block != null) {
            block.resultBolok(ok ? SobotResultCode.CODE_SUCCEEDED : SobotResultCode.CODE_FAILED, ok ? "init" : "no site", null);
        }
    }

    public static void updateSDKLanguage(Activity activity, String language, SobotResultBlock block) {
        SobotWebApi.language = language == null ? "" : language;
        if (block != null) block.resultBolok(SobotResultCode.CODE_SUCCEEDED, language, null);
    }

    public static void showConversation(Activity activity, Map<String, Object> params, SobotWebConfig config, SobotResultBlock block) {
        open(activity, "/chat/h5/index.html", params, config, block);
    }

    public static void showSingleFAQ(Activity activity, Map<String, Object> params, SobotWebConfig config, SobotResultBlock block) {
        open(activity, "/faq/detail", params, config, block);
    }

    public static void showAllFAQSections(Activity activity, Map<String, Object> params, SobotWebConfig config, SobotResultBlock block) {
        open(activity, "/faq/sections", params, config, block);
    }

    public static void showFAQSectionId(Activity activity, Map<String, Object> params, SobotWebConfig config, SobotResultBlock block) {
        open(activity, "/faq/section", params, config, block);
    }

    /** Values that the caller URL-encoded already stay as they are; others are encoded here. */
    private static void open(Activity activity, String page, Map<String, Object> params, SobotWebConfig config, SobotResultBlock block) {
        StringBuilder url = new StringBuilder(domain).append(page)
                .append("?sysnum=").append(Uri.encode(companyId)).append("&lang=").append(Uri.encode(language));
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            url.append('&').append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(String.valueOf(entry.getValue()), "%+"));
        }
        Intent intent = new Intent(activity, SobotWebViewActivity.class)
                .putExtra(SobotWebViewActivity.EXTRA_URL, url.toString())
                .putExtra(SobotWebViewActivity.EXTRA_CONFIG, config == null ? new SobotWebConfig() : config);
        activity.startActivity(intent);
        if (block != null) block.resultBolok(SobotResultCode.CODE_SUCCEEDED, url.toString(), null);
    }

    public static void startPollUnreadCount(Context context, String partnerId) {
        startPollUnreadCount(context, partnerId, POLL_INTERVAL_MS);
    }

    public static synchronized void startPollUnreadCount(final Context context, final String partnerId, long intervalMs) {
        stopPollUnreadCount(context);
        final String url = domain + "/api/unread?sysnum=" + Uri.encode(companyId) + "&partnerid=" + Uri.encode(partnerId);
        poller = Executors.newSingleThreadScheduledExecutor();
        poller.scheduleWithFixedDelay(() -> {
            try {
                int count = new JSONObject(get(url)).getInt("count");
                context.sendBroadcast(new Intent(ACTION_UNREAD_COUNT).setPackage(context.getPackageName())
                        .putExtra("unreadCount", count));
            } catch (Exception e) {
                Log.d(TAG, "unread count poll failed: " + e);
            }
        }, 0, intervalMs, TimeUnit.MILLISECONDS);
    }

    public static synchronized void stopPollUnreadCount(Context context) {
        if (poller != null) {
            poller.shutdownNow();
            poller = null;
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
