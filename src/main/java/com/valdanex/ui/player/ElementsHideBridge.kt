/*
 * Page JavaScript can call onElementsHide, which sets the shared boolean holder to true; nothing
 * here sets it back.
 */
package com.valdanex.ui.player

import android.webkit.JavascriptInterface
import kotlin.jvm.internal.Ref

class ElementsHideBridge internal constructor(private val hiddenFlag: Ref.BooleanRef) {
    @JavascriptInterface
    fun onElementsHide() {
        hiddenFlag.element = true
    }
}
