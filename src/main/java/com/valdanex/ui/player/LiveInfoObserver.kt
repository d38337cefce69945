/*
 * For each new live, the activity's title, name, viewer count and picture views are refreshed
 * first, and then the live is stored in currentLive.
 */
package com.valdanex.ui.player

import com.valdanex.helper.bean.Live

class LiveInfoObserver(
    private val model: PlayerViewModel,
    private val activity: PlayerActivity
) : ((Live) -> Unit) {
    override fun invoke(live: Live) {
        activity.updateInfoViews(live.title, live.name, live.viewers, live.userPicture)
        model.currentLive.set(live)
    }
}
