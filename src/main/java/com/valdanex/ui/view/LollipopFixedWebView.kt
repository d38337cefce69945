/*
 * A WebView built on a context wrapped by WebViewContextWrapper. It is made focusable, including
 * in touch mode, so it can take input focus.
 */
package com.valdanex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

open class LollipopFixedWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(WebViewContextWrapper.wrap(context), attrs, defStyleAttr) {

    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }
}
