/*
 * Swaps the page for its fullscreen video view and back. The shown view and its callback are kept
 * so that hiding undoes exactly what showing did, and a registered listener hears each switch.
 */
package com.valdanex.helper.videoenablewebview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

/**
 * Plays a page's video in fullscreen: the page's video view moves into videoLayout while
 * nonVideoLayout, which holds the web view, is hidden; loadingView shows while the video loads.
 */
open class VideoEnabledWebChromeClient(
    private val nonVideoLayout: View,
    private val videoLayout: ViewGroup,
    private val loadingView: View,
    private val webView: VideoEnableWebView
) : WebChromeClient() {
    /**
     * Non-null only while fullscreen, so onHideCustomView can ignore a hide when nothing is shown.
     */
    private var videoView: View? = null
    private var videoCallback: CustomViewCallback? = null
    private var onToggledFullscreen: ((Boolean) -> Unit)? = null

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOnToggledFullscreen(callback: (Boolean) -> Unit) {
        onToggledFullscreen = callback
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        videoView = view
        videoCallback = callback
        nonVideoLayout.visibility = View.INVISIBLE
        videoLayout.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        videoLayout.visibility = View.VISIBLE
        onToggledFullscreen?.invoke(true)
    }

    override fun onHideCustomView() {
        if (videoView == null) return
        videoLayout.visibility = View.INVISIBLE
        videoLayout.removeView(videoView)
        nonVideoLayout.visibility = View.VISIBLE
        // Tells the WebView that the custom view is gone, so the page can leave its fullscreen
        // state.
        videoCallback?.onCustomViewHidden()
        videoView = null
        videoCallback = null
        onToggledFullscreen?.invoke(false)
    }

    override fun getVideoLoadingProgressView(): View = loadingView
}
