package com.valdanex.ui.player

private class ShowBarAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        // Turns the danmaku overlay on or off, the same effect as ShowPanelAction.
        activity.toggleDanmaku(true)
    }
}
