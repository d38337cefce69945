/*
 * Runs a script in the web view on each resource load until the shared flag turns true. The script
 * hides the page's header, title bar and bottom window, resets an active toggle button's class,
 * then calls androids.onElementsHide; an error goes to window.HtmlGet.getHTML instead.
 */
package com.valdanex.ui.player

import android.webkit.WebView
import android.webkit.WebViewClient
import com.valdanex.helper.videoenablewebview.VideoEnableWebView
import kotlin.jvm.internal.Ref

class HideElementsWebClient(
    private val hiddenFlag: Ref.BooleanRef,
    private val webView: VideoEnableWebView
) : WebViewClient() {
    override fun onLoadResource(v: WebView?, url: String?) {
        super.onLoadResource(v, url)
        // While any lookup throws, for example because an element is not in the page yet, the flag
        // stays false and the script runs again on the next load.
        if (!hiddenFlag.element) {
            webView.loadUrl(
                "javascript:(function() { " +
                        "try { " +
                        "  document.getElementsByTagName('header')[0].style.display = 'no" +
                        "ne'; " +
                        "  document.getElementsByClassName('titlebar')[0].style.display = '" +
                        "none'; " +
                        "  document.getElementsByClassName('bottom-window')[0].style.display" +
                        " = 'none'; " +
                        "  document.getElementsByClassName('toggleButton toggleButton--is" +
                        "Active')[0].className = 'toggleButton'; " +
                        "  androids.onElementsHide();" +
                        "} catch (e) { " +
                        "  window.HtmlGet.getHTML(e);" +
                        "}" +
                        "})()"
            )
        }
    }
}
