package com.valdanex.ui.player

private class ReloadPlayerAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        // Reload is delegated to the view model, which receives this activity.
        PlayerActivity.accessGetViewModel(activity).reload(activity)
    }
}
