/*
 * Applies a source picked in the quality dialog. The pick must pass ButtonUtil's repeat check and
 * differ from the current index. It then saves the quality tag, updates the selector and stream
 * URL, shows a toast with the choice, restarts playback and closes the dialog.
 */
package com.valdanex.ui.player

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valdanex.R
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.utils.ButtonUtil

class SourceSelectedAction(
    private val view: View,
    private val activity: PlayerActivity,
    private val position: Int,
    private val adapter: BaseQuickAdapter<*, *>,
    private val selector: TextView,
    private val dialog: AlertDialog
) : (() -> Unit) {
    override fun invoke() {
        // If the repeat check returns false, the click is dropped and nothing changes.
        if (ButtonUtil.instance.checkViewNotRepeat(view, activity)) {
            // sourceIndex holds the index of the selected source, so picking the current source again
            // does nothing.
            if (activity.viewModel.sourceIndex.get() == null || activity.viewModel.sourceIndex.get() != position) {
                val source = adapter.data[position] as HlsSource
                DataStore.saveTwitchSourceTag(source.quality)
                selector.text = source.quality.replace("p", "", false)
                activity.streamUrl = source.url
                activity.viewModel.sourceIndex.set(position)
                // An empty fps gives only the quality, for example 720p; otherwise the text is
                // 720p/60fps. Both are formatted through source_quality.
                val text = if (source.fps != "") {
                    activity.getString(R.string.source_quality, source.quality + "/" + source.fps + "fps")
                } else {
                    activity.getString(R.string.source_quality, source.quality)
                }
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
                // Any existing player is released before startPlayback builds the new one.
                // hasChatPage is cleared after the dismissal, the same as in DismissDialogAction.
                activity.exoPlayer?.release()
                activity.startPlayback()
                dialog.dismiss()
                activity.hasChatPage = false
            }
        }
    }
}
