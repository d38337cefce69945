package com.valdanex.ui.player

import com.valdanex.helper.model.data.PlayListData

private class PlayNextAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        val liveNext = PlayListData.next
        // Opens the entry from PlayListData.next by its platform and urlname.
        PlayerActivity.accessOpenPlayer(activity, liveNext.platform, liveNext.urlname)
    }
}
