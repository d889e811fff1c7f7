/*
 * Stand-in for the customer-service web SDK's page screen (the SDK is not served): a web view on
 * a site page, with the SDK's navigation bar (back, title) and bottom bar (backward, forward,
 * refresh, copy link) as the page settings ask.
 */
package com.sobot.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sobot.web.model.SobotWebConfig;

public class SobotWebViewActivity extends Activity {
    public static final String EXTRA_URL = "sobot_url";
    public static final String EXTRA_CONFIG = "sobot_config";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobot_webview);
        SobotWebConfig config = (SobotWebConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) config = new SobotWebConfig();

        View title = findViewById(R.id.ll_title);
        title.setVisibility(config.showNav ? View.VISIBLE : View.GONE);
        title.setBackgroundColor(config.navBgColor);
        final TextView titleText = findViewById(R.id.tv_title);
        titleText.setTextColor(config.navTextColor);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (webView.canGoBack()) webView.goBack(); else finish();
        });

        ViewGroup bottomBar = findViewById(R.id.ll_bottom_bar);
        bottomBar.setVisibility(config.showBottomBar ? View.VISIBLE : View.GONE);
        bottomBar.setBackgroundColor(config.bottomBarBgColor);
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            if (bottomBar.getChildAt(i) instanceof TextView) {
                ((TextView) bottomBar.getChildAt(i)).setTextColor(config.bottomBarTextColor);
            }
        }
        findViewById(R.id.btn_backward).setOnClickListener(v -> {
            if (webView.canGoBack()) webView.goBack();
        });
        findViewById(R.id.btn_forward).setOnClickListener(v -> {
            if (webView.canGoForward()) webView.goForward();
        });
        findViewById(R.id.btn_refresh).setOnClickListener(v -> webView.reload());
        findViewById(R.id.btn_copy_link).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", webView.getUrl()));
        });

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                titleText.setText(text);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack(); else super.onBackPressed();
    }
}
