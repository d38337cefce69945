package com.valdanex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start command's host (see README): starts the backend stand-in, opens the app from its
 * launcher, and prints what each screen shows as the app moves on to the next. It only starts the
 * activities the app asks for, as Android would.
 */
@RunWith(RobolectricTestRunner::class)
class HostRunner {
    @get:Rule
    val backend = TestBackend()

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val shown = HashSet<String>()
        // Each screen once: a screen the app opens again, or a page outside the app, ends the run.
        while (intent?.component != null && shown.add(intent.component!!.className)) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent!!.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            backend.idleUntil(10) { shadowOf(activity).peekNextStartedActivity() != null }
            println("== " + screen.simpleName)
            show(activity.window.decorView)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                println("-- dialog")
                show(it.window!!.decorView)
            }
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun show(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("   " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
