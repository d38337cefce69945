package com.valdanex.ui.player

private class ShowBarAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        // Sets the player state to true, the same effect as ShowPanelAction.
        PlayerActivity.accessSetPlayerState(activity, true)
    }
}
