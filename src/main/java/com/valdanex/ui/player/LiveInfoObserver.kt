package com.valdanex.ui.player

import com.valdanex.helper.bean.Live

private class LiveInfoObserver(
    private val model: PlayerViewModel,
    private val activity: PlayerActivity
) : ((Live) -> Unit) {
    override fun invoke(live: Live) {
        val temp = model.liveInfo
        // The header is updated first; liveInfo takes the new value afterwards.
        PlayerActivity.accessUpdateInfo(activity, live.title, live.name, live.viewers, live.userPicture)
        temp.set(live)
    }
}
