package com.valdanex.ui.player

import com.valdanex.helper.utils.ListenerUtils
import databinding.ActivityPlayerBinding

private class LockStartAction(
    private val activity: PlayerActivity,
    private val binding: ActivityPlayerBinding
) : (() -> Unit) {
    override fun invoke() {
        PlayerActivity.accessGetViewModel(activity).errorShown.set(true)
        binding.playerView.setUseController(false)
        // Callbacks are registered before the lock starts: timeout shows the overlay, unlock hides
        // it.
        ListenerUtils.onLockTimeoutListener(
            LockTimeoutAction(activity),
            UnlockAction(activity)
        )
        ListenerUtils.onLockStart()
    }
}
