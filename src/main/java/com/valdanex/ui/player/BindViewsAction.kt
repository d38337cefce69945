/*
 * Passes the follow icon, the follow label and the autoplay switch, all looked up inside the
 * player view, to the view model's follow method, with the activity as the first argument.
 */
package com.valdanex.ui.player

import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.valdanex.R
import com.suke.widget.SwitchButton

class BindViewsAction(
    private val activity: PlayerActivity,
    private val playerView: PlayerView
) : (() -> Unit) {
    override fun invoke() {
        activity.viewModel.follow(
            activity,
            playerView.findViewById<ImageView>(R.id.iv_isFollow),
            playerView.findViewById<TextView>(R.id.tv_isFollow),
            playerView.findViewById<SwitchButton>(R.id.sw_autoplay)
        )
    }
}
