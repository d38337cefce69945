package com.valdanex.ui.player

private class UnlockAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        // On unlock the overlay is hidden, reversing LockTimeoutAction.
        PlayerActivity.accessGetViewModel(activity).overlayVisible.set(false)
    }
}
