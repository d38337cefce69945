package com.valdanex.ui.player

import android.view.View
import android.widget.TextView
import com.valdanex.R
import tb.PlayerBinding

class ShowInfoPanelAction(private val activity: PlayerActivity, private val binding: PlayerBinding) :
    () -> Unit {
    override fun invoke() {
        // The chat-page flag is set before the track dialog opens, which gets the byteLength view.
        activity.setHasChatPage(true)
        accessShowTrackDialog(activity, binding.panelView.findViewById<View>(R.id.byteLength) as TextView)
    }
}
