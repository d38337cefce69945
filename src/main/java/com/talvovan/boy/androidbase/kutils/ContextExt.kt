package com.talvovan.boy.androidbase.kutils

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the url outside the app, in whatever handles it (usually the browser).
 */
fun Context.openUrl(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun createAnimator(block: AnimatorSet.() -> Unit): AnimatorSet = AnimatorSet().apply(block)
