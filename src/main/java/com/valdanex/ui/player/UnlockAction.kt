/*
 * Clears isOverlayShown, the reverse of LockTimeoutAction, which sets it to true.
 */
package com.valdanex.ui.player

class UnlockAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        activity.viewModel.isOverlayShown.set(false)
    }
}
