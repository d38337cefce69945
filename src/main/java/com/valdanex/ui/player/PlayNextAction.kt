/*
 * Gets the next entry from PlayListData and restarts the activity with that entry's platform and
 * urlname.
 */
package com.valdanex.ui.player

import com.valdanex.helper.model.data.PlayListData

private class PlayNextAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        val liveNext = PlayListData.getNext()
        activity.restartWithUrl(liveNext.platform, liveNext.urlname)
    }
}
