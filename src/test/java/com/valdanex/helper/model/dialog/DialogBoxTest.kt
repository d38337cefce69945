/*
 * Shows the password dialog of DialogBox on a bare Activity and submits a rejected password three
 * times. The dialog must stay open for the first two tries and close after the third, and the
 * success callback must never run.
 */
package com.valdanex.helper.model.dialog

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valdanex.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogBoxTest {

    @Test
    fun theAdminPushDialogStaysBehindItsPasswordAndClosesAfterThreeWrongTries() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The AppCompat AlertDialog needs an AppCompat theme, so the theme is set before the
        // dialog is created.
        activity.setTheme(R.style.AppTheme)
        val dialog = AlertDialog.Builder(activity).create()
        var opened = false
        DialogBox.createPasswordDialog(activity, dialog) { opened = true }
        repeat(3) {
            // This is checked before each try, so the dialog must survive the first two failures.
            assertTrue(dialog.isShowing)
            dialog.findViewById<EditText>(R.id.edit_password)!!.setText("guess")
            dialog.findViewById<TextView>(R.id.send_password_button)!!.performClick()
        }
        assertFalse(dialog.isShowing)
        assertFalse(opened)
    }
}
