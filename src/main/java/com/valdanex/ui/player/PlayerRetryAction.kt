package com.valdanex.ui.player

/**
 * Retry only calls accessToggleOrientation; nothing here reloads the player directly.
 */
class PlayerRetryAction(private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        accessToggleOrientation(activity)
    }
}
