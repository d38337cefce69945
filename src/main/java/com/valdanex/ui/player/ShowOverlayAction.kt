/*
 * Sets hasChatPage, then opens the track dialog with the track selection text view.
 * DismissDialogAction and SourceSelectedAction clear the flag again.
 */
package com.valdanex.ui.player

import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.valdanex.R

class ShowOverlayAction(
    private val activity: PlayerActivity,
    private val playerView: PlayerView
) : (() -> Unit) {
    override fun invoke() {
        activity.hasChatPage = true
        activity.showTrackDialog(
            playerView.findViewById<TextView>(R.id.exo_track_selection_view)
        )
    }
}
