// Stand-in for Crosswalk's XWalkView (a whole Chromium runtime): a FrameLayout around an
// android.webkit.WebView, with the WebView's page events forwarded to the XWalkResourceClient.
package org.xwalk.core;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    private final WebView webView;
    private XWalkResourceClient resourceClient;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return resourceClient != null && resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (resourceClient != null) resourceClient.onLoadFinished(XWalkView.this, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (resourceClient == null) {
                    handler.cancel();
                    return;
                }
                resourceClient.onReceivedSslError(XWalkView.this, proceed -> {
                    if (Boolean.TRUE.equals(proceed)) handler.proceed(); else handler.cancel();
                }, error);
            }
        });
    }

    /**
     * The client is dropped, so unlike Crosswalk no UI events such as JavaScript dialogs reach it.
     */
    public void setUIClient(XWalkUIClient client) {
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public XWalkSettings getSettings() {
        return new XWalkSettings(webView.getSettings());
    }

    public void setUserAgentString(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    /** Loads content (HTML) with url as its base when content is given, else the url itself. */
    public void load(String url, String content) {
        webView.getSettings().setJavaScriptEnabled(XWalkPreferences.getValue(XWalkPreferences.ENABLE_JAVASCRIPT));
        if (content != null) {
            webView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void onHide() {
        webView.onPause();
    }

    public void onShow() {
        webView.onResume();
    }

    public void onDestroy() {
        removeView(webView);
        webView.destroy();
    }
}
