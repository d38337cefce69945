package com.valdanex.ui.player

import android.widget.TextView
import com.valdanex.R
import com.valdanex.helper.bean.Live
import com.valdanex.helper.model.local.DataStore

private class SourceListObserver(
    private val model: PlayerViewModel,
    private val activity: PlayerActivity
) : ((List<HlsSource>) -> Unit) {
    override fun invoke(list: List<HlsSource>) {
        model.chatText.set(list)
        // With a null or empty source list, the iframe URL is played if there is one. Otherwise
        // statusLiveData gets true.
        if (model.chatText.get().isNullOrEmpty()) {
            if ((model.liveInfo.get() as Live?)?.iframe != null) {
                model.reconnecting.set(false)
                model.landscape.set(true)
                // With no HLS sources, the iframe URL plays in landscape with reconnecting
                // cleared.
                activity.setStreamUrl((model.liveInfo.get() as Live?)?.iframe.toString())
                activity.startPlayback()
            } else model.statusLiveData.l(true)
        } else {
            // The live player link is the default URL. A source matching the saved quality tag
            // overrides it below.
            activity.setStreamUrl((PlayerActivity.accessGetViewModel(activity).liveInfo.get() as Live?)?.player.toString())
            val twitchSourceTag = DataStore.getTwitchSourceTag
            // If several sources match the saved tag, the last match sets the index, URL and
            // label.
            list.forEachIndexed { index, hlsSource ->
                if (hlsSource.quality == twitchSourceTag) {
                    model.viewers.set(index)
                    activity.setStreamUrl(hlsSource.url)
                    PlayerActivity.accessGetBinding(activity).controlsLayout.controllerView.findViewById<TextView>(R.id.exo_track_selection_view).text =
                        hlsSource.quality.replace("p", "", false)
                }
            }
            activity.startPlayback()
        }
    }
}
