package com.valdanex.ui.player

import android.webkit.WebView
import android.webkit.WebViewClient
import com.valdanex.ui.view.LollipopFixedWebView

// Keeps navigation inside the given web view, switching http links to https
class HttpsRedirectWebViewClient(private val webView: LollipopFixedWebView) : WebViewClient() {
    /**
     * Returning true stops the WebView from loading the original URL. The rewritten URL is loaded
     * here instead.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val url = if (url.startsWith("http://")) url.replace("http://", "https://") else url
        webView.loadUrl(url)
        return true
    }
}
