package com.valdanex.ui.player

private class ShowPanelAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        // Sets the player state to true, the same effect as ShowBarAction.
        PlayerActivity.accessSetPlayerState(activity, true)
    }
}
