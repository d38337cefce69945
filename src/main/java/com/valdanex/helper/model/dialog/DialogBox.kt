package com.valdanex.helper.model.dialog

import android.view.animation.Animation
import android.view.animation.RotateAnimation

private fun getNotifyMoreRotate(open: Boolean): RotateAnimation {
    return if (open) {
        RotateAnimation(
            0f,
            180f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 0
            repeatCount = 0
            fillAfter = true
        }
    } else {
        RotateAnimation(
            180f,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 0
            repeatCount = 0
            fillAfter = true
        }
    }
}
