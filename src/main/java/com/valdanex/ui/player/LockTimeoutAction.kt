/*
 * Sets isOverlayShown to true; UnlockAction sets it back to false.
 */
package com.valdanex.ui.player

class LockTimeoutAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        activity.viewModel.isOverlayShown.set(true)
    }
}
