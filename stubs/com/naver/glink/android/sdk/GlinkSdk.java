/*
 * Stand-in for the forum ("cafe") SDK's core, an outside library that can't be had. Embedded in
 * the running activity: open() lays the SDK's root (layout glink_sdk_root, with the R.id.glink
 * and R.id.glink_contents containers) over the activity's content; close() takes it away. The
 * server's addresses are the settings glink.host, glink.videoHost and glink.playLogUrl (the cafe
 * server stand-in sets them when it starts).
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.request.VideoUploadRequests;
import com.naver.glink.android.sdk.configure.SdkBuildPhase;
import com.naver.glink.android.sdk.ui.helper.FragmentStack;
import com.naver.glink.android.sdk.ui.helper.ProgressDialogHelper;
import com.naver.glink.android.sdk.ui.tabs.TabManager;
import com.squareup.otto.Bus;

/**
 * Keeps one static set of SDK state (configuration, theme, event bus, application context and a
 * web page's full-screen view) and lays the SDK's screen over the running activity. open() reloads
 * the server addresses from system properties on every call, but adds the glink_sdk_root layout to
 * android.R.id.content only when no glink_root view exists yet. close() tears that down in turn:
 * it clears the tabs, pops the SDK's back-stack entry, hides any full-screen view, dismisses
 * progress dialogs and removes the root. getString fails until open() has set the context.
 */
public class GlinkSdk {
    private static final GlinkSdk instance = new GlinkSdk();
    private static final Configuration configuration = new Configuration();
    private static final Theme theme = new Theme();
    private static final Bus bus = new Bus();
    private static Context context;
    private static View customView;
    private static WebChromeClient.CustomViewCallback customViewCallback;

    public final Config config = new Config();
    public final AppInfo appInfo = new AppInfo();
    public SdkBuildPhase buildPhase = SdkBuildPhase.REAL;
    private int sessionChannelId = -1;

    public static class Config {
        public String host;
        public String playLogUrl;
    }

    public static class AppInfo {
        public int groupId = 1;
        public String consumerKey = "glink-game";
        public int cafeId = 1;
    }

    /** What the game chooses when it sets the SDK up. */
    public static class Configuration {
        public SdkBuildPhase buildPhase = SdkBuildPhase.REAL;
        public String defaultChannelCode = "en";
        public boolean photoViewMode = true;
        public boolean webViewArticle = false;
        public String snsType = "LOCAL";
    }

    public static class Theme {
        public int primaryColor = Color.rgb(0x03, 0xc7, 0x5a);

        public void applyBackground(View view, int drawableRes) {
            view.setBackgroundResource(drawableRes);
        }

        /** The same as applyBackground, under the name of the older SDK generation. */
        public void applyThemeDrawable(View view, int drawableRes) {
            applyBackground(view, drawableRes);
        }
    }

    public static class ThemeChangedEvent {
    }

    public static GlinkSdk getInstance() {
        return instance;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static Theme getTheme() {
        return theme;
    }

    public static Bus getBus() {
        return bus;
    }

    public static boolean isPhotoViewMode() {
        return configuration.photoViewMode;
    }

    public static boolean isEmbeddedMode() {
        return true;
    }

    public static int getCafeId() {
        return instance.appInfo.cafeId;
    }

    public static String getSnsType() {
        return configuration.snsType;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public boolean isDefaultChannel(String channelCode) {
        return channelCode == null || channelCode.equals(getDefaultChannelCode());
    }

    public String getDefaultChannelCode() {
        return configuration.defaultChannelCode;
    }

    /** True when the cached cafe is of another channel than the session began with. */
    public boolean isChannelRefreshNeeded() {
        return sessionChannelId != CacheRequests.getChannelId();
    }

    public static void resetSession() {
        instance.sessionChannelId = CacheRequests.getChannelId();
        CacheRequests.connectionsRequest.setCachedResponse(null);
    }

    public static boolean isOpen(Activity activity) {
        return activity.findViewById(R.id.glink_root) != null;
    }

    /** Lays the SDK's root over the activity's content, once. */
    public static void open(Activity activity) {
        context = activity.getApplicationContext();
        instance.config.host = System.getProperty("glink.host");
        instance.config.playLogUrl = System.getProperty("glink.playLogUrl");
        VideoUploadRequests.setHost(System.getProperty("glink.videoHost"));
        instance.buildPhase = configuration.buildPhase;
        if (isOpen(activity)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = LayoutInflater.from(activity).inflate(R.layout.glink_sdk_root, content, false);
        root.findViewById(R.id.close).setOnClickListener(v -> close(activity));
        content.addView(root);
        TabManager.open(activity);
    }

    public static void close(Activity activity) {
        if (activity == null || !isOpen(activity)) {
            return;
        }
        TabManager.clear(activity.getFragmentManager());
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (FragmentStack.containsBackStackEntry(fragmentManager, FragmentStack.BACK_STACK_TAG)) {
            fragmentManager.popBackStack(FragmentStack.BACK_STACK_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        hideCustomView(activity);
        ProgressDialogHelper.dismissAll();
        View root = activity.findViewById(R.id.glink_root);
        ((ViewGroup) root.getParent()).removeView(root);
    }

    public static void onWriteClosed(Activity activity) {
        FragmentStack.setWriteMode(false);
    }

    public static FragmentManager getFragmentManager(Activity activity) {
        return activity == null ? null : activity.getFragmentManager();
    }

    /** A web page's full-screen video, over everything. */
    public static void showCustomView(Activity activity, View view, WebChromeClient.CustomViewCallback callback) {
        hideCustomView(activity);
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideCustomView(Activity activity) {
        if (customView == null) {
            return;
        }
        ((ViewGroup) customView.getParent()).removeView(customView);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}
