package com.valdanex.ui.player

class RefreshPlayerAction(private val activity: PlayerActivity) : () -> Unit {
    override fun invoke() {
        // Refresh only calls accessOnPipExit; no separate reload is done here.
        accessOnPipExit(activity)
    }
}
