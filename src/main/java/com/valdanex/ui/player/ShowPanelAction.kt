package com.valdanex.ui.player

class ShowPanelAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        // Turns the danmaku overlay on or off and keeps the choice.
        activity.toggleDanmaku(true)
    }
}
