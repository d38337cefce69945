/*
 * Small view helpers: scale and rotation animations that run a callback when they end, a hover
 * enlarge effect, and removing link underlines. Each animator helper hands its ObjectAnimators and
 * an end listener to createAnimator and starts the result at once, so callers pass follow-up work
 * as block.
 */
package com.valdanex.helper.ext

import android.animation.Animator
import android.animation.ObjectAnimator
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.talvovan.boy.androidbase.kutils.createAnimator

/**
 * Shrinks the view to 73% on both axes and back, playing X and Y together, then runs block.
 */
fun iconZoomAnimator(view: View, block: () -> Unit) {
    val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X.name, 1f, 0.73f, 1f)
    val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y.name, 1f, 0.73f, 1f)
    val res = createAnimator {
        play(scaleX).with(scaleY)
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            // Android also calls onAnimationEnd after a cancel, so block runs whether the
            // animation finishes or is cancelled.
            override fun onAnimationEnd(animator: Animator) {
                block()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }

        })
    }
    res.start()
}

/**
 * Copies the text into a SpannableString and lays over each URLSpan a span with the same URL and
 * range that draws without an underline; text with no URLSpans is set back unchanged.
 */
fun TextView.removeLinksUnderline() {
    val spanned = SpannableString(text)
    val spans = spanned.getSpans(0, spanned.length, URLSpan::class.java)

    for (urlSpan in spans) {
        val span = object : URLSpan(urlSpan.url) {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        spanned.setSpan(span, spanned.getSpanStart(urlSpan),
                spanned.getSpanEnd(urlSpan), 0)
    }
    text = spanned
}


/**
 * Rotates from 360 degrees to angle over 500 ms, then runs block; for example, angle 180 turns the
 * view half a turn counterclockwise, ending at 180.
 */
fun rotateAnimator(view: View, angle: Float, block: () -> Unit) {
    val rotate = ObjectAnimator.ofFloat(view, View.ROTATION.name, 360f, angle).setDuration(500)
    val res = createAnimator {
        play(rotate)
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                block()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
    }
    res.start()
}

/**
 * The same as iconZoomAnimator, but the view only dips to 93% scale.
 */
fun zoomAnimator(view: View, block: () -> Unit) {
    val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X.name, 1f, 0.93f, 1f)
    val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y.name, 1f, 0.93f, 1f)
    val res = createAnimator {
        play(scaleX).with(scaleY)
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                block()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }

        })
    }
    res.start()
}

/**
 * Entering a hover sets both scales to 1.04 at once and leaving restores 1, with no animation in
 * between.
 */
fun hoverView(vararg view: View) {
    view.forEach {
        it.setOnHoverListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_HOVER_ENTER -> {
                    v.scaleX = 1.04f
                    v.scaleY = 1.04f
                }
                MotionEvent.ACTION_HOVER_EXIT -> {
                    v.scaleX = 1f
                    v.scaleY = 1f
                }
            }
            // Returning true consumes every hover event, including moves, so the view's own hover
            // handling is skipped.
            true
        }
    }
}
