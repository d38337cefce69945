/*
 * Works like PlayNextAction, but it takes the entry from PlayListData.getLast before restarting
 * the activity with its platform and urlname.
 */
package com.valdanex.ui.player

import com.valdanex.helper.model.data.PlayListData

private class PlayPreviousAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        val livePrevious = PlayListData.getLast()
        activity.restartWithUrl(livePrevious.platform, livePrevious.urlname)
    }
}
