package org.dalvaria.IF;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

/** The game's web pages: the page that the Amazon Prime event page closed, and Amazon's cookies. */
public class WebViewAdapter {
    /** The web view closed last by a page's amazonprime: link. */
    public static WebView theClosedWebView = null;

    /** Signs the web pages out of Amazon: the cookies of Amazon's sites go. */
    public static void clearAmazonCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (String site : new String[]{"https://www.amazon.com", "https://na.account.amazon.com", "https://api.amazon.com"}) {
            String cookies = cookieManager.getCookie(site);
            if (cookies == null) {
                continue;
            }
            for (String cookie : cookies.split(";")) {
                String name = cookie.split("=", 2)[0].trim();
                cookieManager.setCookie(site, name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                for (String domain = Uri.parse(site).getHost(); domain != null && domain.indexOf('.') >= 0; domain = domain.substring(domain.indexOf('.') + 1)) {
                    cookieManager.setCookie(site, name + "=; Domain=" + domain + "; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                }
            }
        }
        cookieManager.flush();
    }
}
