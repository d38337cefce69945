package com.valdanex.ui.player

private class LockTimeoutAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        // On lock timeout the overlay becomes visible; UnlockAction hides it again.
        PlayerActivity.accessGetViewModel(activity).overlayVisible.set(true)
    }
}
