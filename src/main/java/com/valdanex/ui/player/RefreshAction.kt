/*
 * Its only effect is a call to the activity's toggleOrientation.
 */
package com.valdanex.ui.player

private class RefreshAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        activity.toggleOrientation()
    }
}
