/*
 * Shows the player's share view, building it and caching it on the activity on first use, then
 * flips the view model's isShareShown flag on every call.
 */
package com.valdanex.ui.player

import com.valdanex.R
import com.valdanex.helper.utils.ScreenUtils

class ToggleShareMenuAction(private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        var sv = activity.shareView
        if (sv != null) {
            sv.show()
        } else {
            // First use: set up the share view from the binding and remember it
            sv = activity.findViewById(R.id.share_view)
            val live = activity.viewModel.currentLive.get()
            // The link text is platform and urlName joined by a slash; currentLive must hold a
            // value, since !! throws on null.
            sv.bindTopic(R.string.menu_share_link, live!!.name, "${activity.platform}/${activity.urlName}")
            sv.updateShareWays(ScreenUtils.shareItems)
            sv.bindShareWays()
            activity.shareView = sv
        }
        activity.viewModel.isShareShown.set(!activity.viewModel.isShareShown.get()!!)
    }
}
