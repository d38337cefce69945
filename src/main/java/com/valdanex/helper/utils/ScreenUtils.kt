package com.valdanex.helper.utils

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.view.Window
import androidx.core.app.ActivityOptionsCompat
import com.valdanex.R
import com.valdanex.helper.adapter.recyclerview.ShareEntity

object ScreenUtils {

    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * The keyboard is taken to be open when it hides more than a quarter of the window.
     */
    fun hasKeyBoard(window: Window): Boolean {
        val root = window.decorView
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        return root.height - visible.bottom > root.height / 4
    }

    /**
     * Opens the next screen with the tapped view growing into it.
     */
    fun getOption(activity: Activity, view: View): ActivityOptionsCompat =
        ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height)

    val shareItems: ArrayList<ShareEntity>
        get() = arrayListOf(
            ShareEntity(R.string.fb_share, R.drawable.share_facebook),
            ShareEntity(R.string.messenger_share, R.drawable.share_messenger),
            ShareEntity(R.string.line_share, R.drawable.share_line),
            ShareEntity(R.string.telegram_share, R.drawable.share_telegram),
            ShareEntity(R.string.copy_link, R.drawable.share_copy_link),
            ShareEntity(R.string.other_share, R.drawable.share_other)
        )
}
