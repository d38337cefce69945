/*
 * Locks the player. It sets isLocked, turns off the player controller, registers LockTimeoutAction
 * and UnlockAction with ListenerUtils, and only then signals that the lock has started.
 */
package com.valdanex.ui.player

import com.valdanex.helper.utils.ListenerUtils
import databinding.ActivityPlayerBinding

class LockStartAction(
    private val activity: PlayerActivity,
    private val binding: ActivityPlayerBinding
) : (() -> Unit) {
    override fun invoke() {
        activity.viewModel.isLocked.set(true)
        binding.player.twitchPlayerView.setUseController(false)
        ListenerUtils.onLockTimeoutListener(
            LockTimeoutAction(activity),
            UnlockAction(activity)
        )
        ListenerUtils.onLockStart()
    }
}
