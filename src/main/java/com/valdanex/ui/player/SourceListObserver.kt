/*
 * Chooses what to play when the source list arrives. With no sources, it falls back to the live's
 * iframe player or, without an iframe, posts a play error. Otherwise it starts from the live's
 * player URL and switches to the source whose quality matches the saved tag.
 */
package com.valdanex.ui.player

import android.widget.TextView
import com.valdanex.R
import com.valdanex.helper.model.local.DataStore

class SourceListObserver(
    private val model: PlayerViewModel,
    private val activity: PlayerActivity
) : ((List<HlsSource>) -> Unit) {
    override fun invoke(list: List<HlsSource>) {
        model.tracks.set(list)
        if (model.tracks.get().isNullOrEmpty()) {
            if (model.currentLive.get()?.iframe != null) {
                model.isTwitchPlayer.set(false)
                model.isIframePlayer.set(true)
                activity.streamUrl = model.currentLive.get()?.iframe.toString()
                activity.startPlayback()
            } else model.playErrorEvent.postValue(true)
        } else {
            activity.streamUrl = model.currentLive.get()?.player.toString()
            val twitchSourceTag = DataStore.getTwitchSourceTag
            // Each match overwrites the previous one, so with duplicate qualities the last match
            // wins. With no match, sourceIndex is unchanged and the player URL is used. Every "p"
            // is stripped from the label, so 720p shows as 720.
            list.forEachIndexed { index, hlsSource ->
                if (hlsSource.quality == twitchSourceTag) {
                    model.sourceIndex.set(index)
                    activity.streamUrl = hlsSource.url
                    activity.findViewById<TextView>(R.id.exo_track_selection_view).text =
                        hlsSource.quality.replace("p", "", false)
                }
            }
            activity.startPlayback()
        }
    }
}
