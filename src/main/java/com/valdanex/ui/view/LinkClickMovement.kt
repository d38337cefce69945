/*
 * On a finger lift, finds the URLSpan under the touch and passes its url to onLinkClick, returning
 * true so LinkMovementMethod never sees that lift; every other touch goes to it unchanged.
 */
package com.valdanex.ui.view

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Hands a tapped link to onLinkClick instead of opening it.
 */
open class LinkClickMovement : LinkMovementMethod() {

    open fun onLinkClick(url: String?) {}

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val layout = widget.layout
            // Touch coordinates are in view space; removing the padding and adding the scroll maps
            // them onto the text layout, so a scrolled view still finds the right line.
            val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
            val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (link != null) {
                onLinkClick(link.url)
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
