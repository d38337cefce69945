/*
 * Sets the activity's hasChatPage flag, then opens the track dialog with the player's byteLength
 * text view.
 */
package com.valdanex.ui.player

import android.view.View
import android.widget.TextView
import com.valdanex.R
import databinding.ActivityPlayerBinding

class ShowInfoPanelAction(private val activity: PlayerActivity, private val binding: ActivityPlayerBinding) :
    () -> Unit {
    override fun invoke() {
        activity.hasChatPage = true
        activity.showTrackDialog(binding.player.youtubePlayerView.findViewById<View>(R.id.byteLength) as TextView)
    }
}
