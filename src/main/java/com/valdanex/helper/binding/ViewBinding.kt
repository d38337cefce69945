/*
 * Top-level helpers that each take a view plus a value and apply it: images loaded through Glide
 * or decoded from base64, colors parsed from strings, relative and absolute dates from
 * epoch-second values, margins, WebView URLs, slide animations and sliding-panel state. The
 * functions share no state of their own. They do rely on each view's current translation, tag and
 * ViewPropertyAnimator, so repeated calls on the same view build on what earlier calls left there.
 * Sizes and offsets go through ScreenUtils.dpToPx.
 */
package com.valdanex.helper.binding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.talvovan.boy.androidbase.kutils.currentTimeMillis
import com.valdanex.App
import com.valdanex.R
import com.valdanex.helper.utils.ScreenUtils
import com.valdanex.ui.view.LollipopFixedWebView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.text.SimpleDateFormat
import java.util.Date

fun loadUserImage(imageView: AppCompatImageView, url: String) {
    if (url != "") {
        if (url.startsWith("https://")) {
            // The image is circle-cropped and resized to 46dp square, with the anonymous drawable
            // used while loading and on failure.
            Glide.with(imageView.context)
                .load(url)
                .circleCrop()
                .error(R.drawable.anonymous)
                .placeholder(R.drawable.anonymous)
                .override(ScreenUtils.dpToPx(46), ScreenUtils.dpToPx(46))
                .into(imageView)
        } else {
            // Non-URL values are treated as base64-encoded image data
            imageView.setImageBitmap(decodeBase64(url))
        }
    } else {
        // The anonymous fallback uses the same crop and size so it lines up with loaded avatars.
        Glide.with(imageView.context)
            .load(R.drawable.anonymous)
            .circleCrop()
            .override(ScreenUtils.dpToPx(46), ScreenUtils.dpToPx(46))
            .into(imageView)
    }
}

fun setImageDrawable(imageView: AppCompatImageView, i: Int) {
    imageView.setImageResource(i)
}

fun setBgColor(linearLayoutCompat: LinearLayoutCompat, backgroundColor: String) {
    // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
    // missing '#'.
    linearLayoutCompat.setBackgroundColor(Color.parseColor(backgroundColor))
}

fun changedBgColor(appCompatImageView: AppCompatImageView, color: String) {
    // The corner radius is 60 raw pixels, not dp, so the rounding looks different across screen
    // densities.
    val mDrawable = GradientDrawable()
    mDrawable.cornerRadius = 60f
    mDrawable.setColor(Color.parseColor(color))
    appCompatImageView.setBackgroundDrawable(mDrawable)
}

fun setTextColor(textview: AppCompatTextView, textColor: String) {
    textview.setTextColor(Color.parseColor(textColor))
}

@SuppressLint("UseCompatLoadingForDrawables")
fun loadPlatformImage(imageView: AppCompatImageView, type: String) {
    // The match is exact and case-sensitive, so "YouTube" or an empty type falls to the anonymous
    // drawable.
    imageView.setImageDrawable(
        when (type) {
            "twitch" -> App.getAppContext().getDrawable(R.drawable.twitch_logo)
            "youtube" -> App.getAppContext().getDrawable(R.drawable.youtube_logo)
            else -> App.getAppContext().getDrawable(R.drawable.anonymous)
        }
    )
}

/**
 * Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray returns null
 * if the bytes are not an image, and the view then gets a null bitmap.
 */
private fun decodeBase64(input: String): Bitmap? {
    val decodedByte = Base64.decode(input, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
}

/**
 * recordDate must parse as a Long, or toLong throws NumberFormatException.
 */
fun getRecordDate(textView: AppCompatTextView, recordDate: String) {
    val str: String

    // recordDate is in seconds; diff is the number of whole days elapsed
    val diff = (currentTimeMillis() / 1000 - recordDate.toLong()) / 86400
    // Branches are tried in order, so a shared bound goes to the earlier branch. Examples: diff 30
    // matches 7..30 and gives 30/7 = "4週前"; diff 45 gives 45/30 = "1個月前"; diff 400 gives "1年前". A
    // future date gives a negative diff and lands in else, giving "0年前".
    when {
        diff.toInt() == 0 -> {
            str = "今天"
        }

        diff.toInt() == 1 -> {
            str = "昨天"
        }
        diff.toInt() == 2 -> {
            str = "前天"
        }
        diff.toInt() in 3..6 -> {
            str = diff.toInt().toString() + "天前"
        }
        diff.toInt() in 7..30 -> {
            str = (diff.toInt() / 7).toString() + "週前"
        }
        diff.toInt() in 30..365 -> {
            str = (diff.toInt() / 30).toString() + "個月前"
        }
        else -> {
            str = (diff.toInt() / 365).toString() + "年前"
        }
    }
    textView.text = str

}

fun getDate(textView: AppCompatTextView, l: Long) {
    // l is in epoch seconds and is scaled to milliseconds for Date. SimpleDateFormat uses the
    // device's default time zone, so l = 0 may show as 1969/12/31 west of UTC.
    val updateDate = Date(l * 1000)
    textView.setText(
        SimpleDateFormat("yyyy/MM/dd")
            .format(updateDate)
    )
}

fun getDate2(textView: AppCompatTextView, l: Long) {
    // Same as getDate, but prefixed with "更新:".
    val updateDate = Date(l * 1000)
    textView.setText(
        "更新:" + SimpleDateFormat("yyyy/MM/dd")
            .format(updateDate)
    )
}

fun setTopMargin(view: AppCompatImageView, i: Int) {
    // The cast fails if the view's layout params are not MarginLayoutParams. All four margins, not
    // just the top one, are set to i pixels.
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(i, i, i, i)
    // Reassigning layoutParams requests a relayout so the new margins take effect.
    view.layoutParams = params
}

/**
 * Null and empty strings are skipped, and any exception thrown by loadUrl is swallowed.
 */
fun setUrl(lollipopFixedWebView: LollipopFixedWebView, s: String?) {
    if (!s.isNullOrEmpty()) {
        try {
            lollipopFixedWebView.loadUrl(s.toString())
        } catch (e: Exception) {
        }
    }
}

/**
 * Only VISIBLE and GONE are handled; any other value, such as INVISIBLE, does nothing. Both
 * directions slide vertically over 500 ms.
 */
fun setVisibility(viewGroup: ViewGroup, visibility: Int) {
    when (visibility) {
        View.VISIBLE -> {
            viewGroup.visibility = View.VISIBLE
            // A view still at rest is first moved up by the offset so it slides down into place. A
            // view caught mid-slide animates from where it is.
            if (viewGroup.translationY == 0f) {
                viewGroup.translationY = ScreenUtils.dpToPx(-viewGroup.height).toFloat()
            }
            viewGroup.animate().translationY(ScreenUtils.dpToPx(0).toFloat())
                .setDuration(500)
                .setListener(null)
        }
        View.GONE -> {
            viewGroup.animate().translationY(ScreenUtils.dpToPx(-viewGroup.height).toFloat())
                .setDuration(500)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Visibility flips to GONE only after the slide-out finishes, so the
                        // motion stays visible.
                        viewGroup.visibility = View.GONE
                    }
                })
        }
    }
}

fun animMove(viewGroup: ViewGroup, hidden: Boolean) {
    // The tag is set to true when empty and is never read here.
    if (viewGroup.tag == null) viewGroup.tag = true
    // A hidden view shifts left by 60dp in 100 ms; otherwise it returns to its resting X.
    if (hidden)
        viewGroup.animate().translationX(ScreenUtils.dpToPx(-60).toFloat()).duration = 100
    else
        viewGroup.animate().translationX(0f).duration = 100
}

/**
 * Ranks 1–3 each get their own background with text_color_2. Every other value, including 0 and
 * negatives, gets rank_default with category_color.
 */
fun setRankColor(textView: AppCompatTextView, i: Int) {
    when (i) {
        1 -> {
            textView.setBackgroundColor(
                ContextCompat.getColor(
                    textView.context,
                    R.color.rank_color_1
                )
            )
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.text_color_2))
        }
        2 -> {
            textView.setBackgroundColor(
                ContextCompat.getColor(
                    textView.context,
                    R.color.rank_color_2
                )
            )
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.text_color_2))


        }
        3 -> {
            textView.setBackgroundColor(
                ContextCompat.getColor(
                    textView.context,
                    R.color.rank_color_3
                )
            )
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.text_color_2))
        }

        else -> {
            textView.setBackgroundColor(
                ContextCompat.getColor(
                    textView.context,
                    R.color.rank_default
                )
            )
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.category_color))
        }
    }
}

fun loadBoardCasterImage(imageView: AppCompatImageView, image: String?, icon: String?) {
    // Glide tries image first. If that fails, the nested error request tries icon, and if that
    // also fails the anonymous drawable is shown.
    Glide.with(imageView.context)
        .load(image)
        .placeholder(R.drawable.anonymous)
        .error(
            Glide.with(imageView.context).load(icon).placeholder(R.drawable.anonymous)
                .error(R.drawable.anonymous)
        )
        .into(imageView)
}

fun loadThumbnail(imageView: AppCompatImageView, thumbnails: String?) {
    // A null value leaves the view showing whatever it already had.
    if (thumbnails != null) {
        Glide.with(imageView.context)
            .load(thumbnails)
            .error(R.drawable.thumbnails_loading)
            .placeholder(R.drawable.thumbnails_loading)
            .into(imageView)
    }
}

fun setImageTint(imageView: AppCompatImageView, i: Int) {
    // setColorFilter takes a packed ARGB color int, not a resource ID, and tints with SRC_ATOP.
    imageView.setColorFilter(i)
}

fun setSlidingPanel(slidingUpPanelLayout: SlidingUpPanelLayout, expanded: Boolean) {
    // false hides the panel completely rather than collapsing it to its header.
    if (expanded)
        slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
    else
        slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
}
