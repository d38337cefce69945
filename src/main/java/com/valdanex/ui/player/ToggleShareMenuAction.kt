package com.valdanex.ui.player

import com.valdanex.R
import com.valdanex.helper.utils.ScreenUtils

class ToggleShareMenuAction(private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        // The share view is set up once, then cached and reused.
        var sv = accessGetShareView(activity)
        if (sv != null) {
            sv.reshow()
        } else {
            // First use: set up the share view from the binding and remember it
            sv = accessGetBinding(activity).shareView
            // Throws if there is no current live, because of the !!.
            val live = accessGetViewModel(activity).currentLive().get()
            sv.bindTopic(R.string.menu_share_link, live!!.name, "${activity.platform}/${activity.urlName}")
            sv.updateShareWays(ScreenUtils.shareItems)
            sv.bindShareWays()
            accessSetShareView(activity, sv)
        }
        // Flips the shown flag. This throws if it was never set.
        val shareObsv = accessGetViewModel(activity).shareMenuShown()
        val p = accessGetViewModel(activity).shareMenuShown().get()
        shareObsv.set(!p!!)
    }
}
