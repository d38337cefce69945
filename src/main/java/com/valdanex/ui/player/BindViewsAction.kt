package com.valdanex.ui.player

import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.valdanex.R
import com.suke.widget.SwitchButton

private class BindViewsAction(
    private val activity: PlayerActivity,
    private val playerView: PlayerView
) : (() -> Unit) {
    override fun invoke() {
        // Follow toggling uses the header image, text and switch found inside playerView. A
        // missing ID passes null.
        PlayerActivity.accessGetViewModel(activity).toggleFollow(
            activity,
            playerView.findViewById<ImageView>(R.id.header_image),
            playerView.findViewById<TextView>(R.id.header_text),
            playerView.findViewById<SwitchButton>(R.id.header_switch)
        )
    }
}
