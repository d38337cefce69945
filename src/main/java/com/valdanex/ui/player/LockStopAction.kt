package com.valdanex.ui.player

import com.valdanex.helper.utils.ListenerUtils
import databinding.ActivityPlayerBinding

class LockStopAction(
    private val activity: PlayerActivity,
    private val binding: ActivityPlayerBinding
) : (() -> Unit) {
    override fun invoke() {
        // Undoes LockStartAction by clearing isLocked and re-enabling controls before listeners
        // are notified.
        activity.viewModel.isLocked.set(false)
        binding.player.twitchPlayerView.setUseController(true)
        binding.player.twitchPlayerView.showController()
        ListenerUtils.onLockStop()
    }
}
