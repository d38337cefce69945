/*
 * Same shape as EmbedChromeClient: a subclass with no members that forwards its four arguments to
 * VideoEnabledWebChromeClient, with both layouts placed ahead of the video view and web view.
 */
package com.valdanex.ui.player

import android.view.View
import android.widget.RelativeLayout
import com.valdanex.helper.videoenablewebview.VideoEnableWebView
import com.valdanex.helper.videoenablewebview.VideoEnabledWebChromeClient

class FullscreenChromeClient internal constructor(
    videoView: View,
    webView: VideoEnableWebView,
    nonVideoLayout: RelativeLayout,
    videoLayout: RelativeLayout,
) : VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, videoView, webView)
