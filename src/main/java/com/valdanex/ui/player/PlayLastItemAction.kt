/*
 * Restarts the player activity with the platform and urlname of the item PlayListData.getLast
 * returns.
 */
package com.valdanex.ui.player

import com.valdanex.helper.model.data.PlayListData

class PlayLastItemAction(private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        val last = PlayListData.getLast()
        activity.restartWithUrl(last.platform, last.urlname)
    }
}
