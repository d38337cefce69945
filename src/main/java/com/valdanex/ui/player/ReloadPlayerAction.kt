/*
 * Delegates to the view model's reload method and passes it the activity.
 */
package com.valdanex.ui.player

class ReloadPlayerAction(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        activity.viewModel.reload(activity)
    }
}
