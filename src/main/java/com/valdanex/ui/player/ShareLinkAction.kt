/*
 * Shares the current video through a system chooser as plain text, joining the title shown in the
 * player view with a watch link built from the activity's urlName.
 */
package com.valdanex.ui.player

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.valdanex.R
import databinding.ActivityPlayerBinding

class ShareLinkAction(private val binding: ActivityPlayerBinding, private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        val title = (binding.player.youtubePlayerView.findViewById<View>(R.id.title) as TextView).text.toString()
        val link = activity.urlName
        val s = "$title : http://www.youtube.com/watch?v=$link"
        val shareIntent = Intent()
        shareIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, s)
        shareIntent.type = "text/plain"
        activity.startActivity(
            Intent.createChooser(
                shareIntent, activity.getString(
                    R.string.title_share
                )
            )
        )
    }
}
