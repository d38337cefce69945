package com.valdanex.ui.player

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Follows the ExoPlayer of the Twitch or HLS player: buffering shows the spinner, ready hides it
 * and records the channel, an error brings up the offline view.
 */
class PlayerEventListener(
    private val activity: PlayerActivity,
    private val viewModel: PlayerViewModel,
    private val playerView: PlayerView
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            Player.STATE_BUFFERING -> viewModel.isLoading.set(true)
            Player.STATE_READY -> {
                viewModel.isLoading.set(false)
                viewModel.onVideoLoaded()
            }
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        if (!activity.isFinishing) {
            playerView.player?.stop()
            viewModel.playErrorEvent.postValue(true)
        }
    }
}
