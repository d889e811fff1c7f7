/*
 * Shows a web page in a dialog: the constructor builds a WebView that never loads mixed content,
 * sets a tinted background, makes it the dialog's content, sets the title from a string resource
 * and starts loading the URL at once.
 */
package org.dalvaria.util;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class HtmlDialog extends Dialog {
    private String htmlUrl;
    private WebView mWebView;

    public HtmlDialog(Context mContext, int mStringID, String mHtmlUrl) {
        super(mContext);
        this.htmlUrl = mHtmlUrl;

        this.mWebView = new WebView(getContext());
        this.mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        this.mWebView.setBackgroundColor(0xffdac292);
        setContentView(this.mWebView);
        setTitle(mStringID);
        this.mWebView.loadUrl(this.htmlUrl);
    }
}
