/*
 * Adds no behavior of its own. It passes the video view, web view and both layouts to
 * VideoEnabledWebChromeClient, reordered to non-video layout, video layout, video view, web view.
 */
package com.valdanex.ui.player

import android.view.View
import android.widget.RelativeLayout
import com.valdanex.helper.videoenablewebview.VideoEnableWebView
import com.valdanex.helper.videoenablewebview.VideoEnabledWebChromeClient

class EmbedChromeClient internal constructor(
    videoView: View,
    webView: VideoEnableWebView,
    nonVideoLayout: RelativeLayout,
    videoLayout: RelativeLayout,
) : VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, videoView, webView)
