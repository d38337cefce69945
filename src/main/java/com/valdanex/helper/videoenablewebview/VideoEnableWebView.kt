package com.valdanex.helper.videoenablewebview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView that VideoEnabledWebChromeClient takes a page's fullscreen video from.
 */
class VideoEnableWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WebView(context, attrs)
