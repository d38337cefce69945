/*
 * Its only effect is a call to finishOrPip on the given activity.
 */
package com.valdanex.ui.player

private class ClosePlayerAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        activity.finishOrPip()
    }
}
