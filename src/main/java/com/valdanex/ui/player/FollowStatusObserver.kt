/*
 * Applies a reported follow status. If a live is current, the status is set and saved for that
 * live's platform and urlname, and it is always stored in isFollow.
 */
package com.valdanex.ui.player

import com.valdanex.helper.bean.Live

class FollowStatusObserver(
    private val model: PlayerViewModel
) : ((Boolean?) -> Unit) {
    override fun invoke(status: Boolean?) {
        val live = model.currentLive.get() as Live?
        if (live != null) {
            // The !! throws on a null status whenever a live is current; with no live, a null
            // status reaches isFollow.
            model.setFollowStatus(status!!)
            model.saveFollowStatus(status, live.platform, live.urlname)
        }
        model.isFollow.set(status)
    }
}
