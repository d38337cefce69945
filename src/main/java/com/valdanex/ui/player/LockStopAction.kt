package com.valdanex.ui.player

import com.valdanex.helper.utils.ListenerUtils
import databinding.ActivityPlayerBinding

private class LockStopAction(
    private val activity: PlayerActivity,
    private val binding: ActivityPlayerBinding
) : (() -> Unit) {
    override fun invoke() {
        // Undoes LockStartAction by clearing errorShown and re-enabling controls before listeners
        // are notified.
        PlayerActivity.accessGetViewModel(activity).errorShown.set(false)
        binding.playerView.setUseController(true)
        binding.playerView.D()
        ListenerUtils.onLockStop()
    }
}
