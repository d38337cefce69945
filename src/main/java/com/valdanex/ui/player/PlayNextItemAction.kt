/*
 * Restarts the player activity with the platform and urlname of the item PlayListData.getNext
 * returns.
 */
package com.valdanex.ui.player

import com.valdanex.helper.model.data.PlayListData

class PlayNextItemAction(private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        val next = PlayListData.getNext()
        activity.restartWithUrl(next.platform, next.urlname)
    }
}
