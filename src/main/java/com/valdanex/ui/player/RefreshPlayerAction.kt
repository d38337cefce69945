package com.valdanex.ui.player

class RefreshPlayerAction(private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        // Leaves the player, through picture-in-picture where it is on.
        activity.finishOrPip()
    }
}
