package com.valdanex.ui.player

/**
 * Only toggles the orientation; nothing here reloads the player.
 */
class PlayerRetryAction(private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        activity.toggleOrientation()
    }
}
