/*
 * Flips the share flag. When the flag becomes true it shows the share view, building the view on
 * first use and caching it on the activity. When the flag becomes false, nothing is hidden here.
 */
package com.valdanex.ui.player

import com.google.android.exoplayer2.ui.PlayerView
import com.valdanex.R
import com.valdanex.helper.utils.ScreenUtils
import com.valdanex.ui.view.ShareView

class ShareToggleAction(
    private val activity: PlayerActivity,
    private val playerView: PlayerView
) : (() -> Unit) {
    override fun invoke() {
        // isShareShown flips on each call and throws if it is null. True means the share view is shown.
        activity.viewModel.isShareShown.set(
            !activity.viewModel
                .isShareShown.get()!!
        )
        if (activity.viewModel.isShareShown.get() == true) {
            var bar = activity.shareView
            if (bar != null) bar.show() else {
                // This runs only on first use. It binds the current live's name (and throws if no
                // live is set) plus a path such as platform/urlName, loads the share ways, and
                // caches the view so later calls only call show.
                bar = activity.findViewById<ShareView>(R.id.share_view)
                bar.bindTopic(
                    R.string.menu_share_link,
                    activity.viewModel.currentLive.get()!!.name,
                    activity.platform + "/" + activity.urlName
                )
                bar.updateShareWays(ScreenUtils.shareItems)
                bar.bindShareWays()
                activity.shareView = bar
            }
        }
    }
}
