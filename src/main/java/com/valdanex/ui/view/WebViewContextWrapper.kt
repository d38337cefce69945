package com.valdanex.ui.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build

object WebViewContextWrapper {
    /**
     * The WebView of Android 5.0 and 5.1 fails to inflate on a context whose configuration the app
     * changed, so there it gets a context with the configuration of the system.
     */
    fun wrap(context: Context): Context =
        if (Build.VERSION.SDK_INT in 21..22) context.createConfigurationContext(Configuration()) else context
}
