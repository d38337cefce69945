/*
 * Closes the dialog, then clears hasChatPage, the flag ShowOverlayAction sets before it shows the
 * track dialog.
 */
package com.valdanex.ui.player

import androidx.appcompat.app.AlertDialog

class DismissDialogAction(
    private val dialog: AlertDialog,
    private val activity: PlayerActivity
) : (() -> Unit) {
    override fun invoke() {
        dialog.dismiss()
        activity.hasChatPage = false
    }
}
