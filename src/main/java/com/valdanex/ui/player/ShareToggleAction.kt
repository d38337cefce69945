package com.valdanex.ui.player

import com.google.android.exoplayer2.ui.PlayerView
import com.valdanex.R
import com.valdanex.helper.utils.ScreenUtils

private class ShareToggleAction(
    private val activity: PlayerActivity,
    private val playerView: PlayerView
) : (() -> Unit) {
    override fun invoke() {
        // loading flips on each call and throws if it is null. True means the share view is shown.
        PlayerActivity.accessGetViewModel(activity).loading.set(
            !PlayerActivity.accessGetViewModel(activity)
                .loading.get()!!
        )
        if (PlayerActivity.accessGetViewModel(activity).loading.get() == true) {
            var bar = PlayerActivity.accessGetShareView(activity)
            // The share view is built only once, titled with the live name and a
            // "platform/urlName" path, then cached. Later calls reshow it.
            if (bar != null) bar.show2() else {
                bar = PlayerActivity.accessGetBinding(activity).shareView
                bar.bindTopic(
                    R.string.share,
                    PlayerActivity.accessGetViewModel(activity).liveInfo.get()!!.name,
                    activity.platform + "/" + activity.urlName
                )
                bar.updateShareWays(ScreenUtils.shareItems)
                bar.bindShareWays()
                PlayerActivity.accessSetShareView(activity, bar)
            }
        }
    }
}
