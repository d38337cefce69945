/*
 * Boots LaunchActivity against the backend and checks where it goes next. A plain start goes to
 * Main, a notification start opens the player above Main, and a start on top of a running task
 * goes straight to the player or simply closes. A failed boot offers a retry dialog, and a
 * maintenance notice keeps the activity open. DataStore is cleared before each test so that
 * settings such as the session do not leak between tests.
 */
package com.valdanex.ui.launch

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.helper.model.data.InitData
import com.valdanex.helper.model.local.DataStore
import com.valdanex.ui.clearDataStore
import com.valdanex.ui.main.MainActivity
import com.valdanex.ui.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    @get:Rule
    val backend = TestBackend()

    @Before
    fun clearSettings() = clearDataStore()

    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN), taskRoot: Boolean = true) =
        Robolectric.buildActivity(LaunchActivity::class.java, intent).also { shadowOf(it.get()).setIsTaskRoot(taskRoot) }.setup().get()

    @Test
    fun bootReachesTheMainScreenWithTheBackendsSettings() {
        val activity = launch()
        backend.idleUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // InitData.data is filled from the settings the backend returns.
        assertEquals("1.0.0", InitData.data.weakUpdate.latestVersionName)
    }

    @Test
    fun theFirstStartOfANewVersionLogsOutOnce() {
        DataStore.saveLoginType("google")
        DataStore.saveSessionId("ValdaNexSESSID=old")
        launch()
        // The assertion runs with no idling, so the logout happens during setup(). Relaunching
        // with a new session leaves it in place, so the logout runs only once.
        assertEquals("", DataStore.getSessionId)
        DataStore.saveSessionId("ValdaNexSESSID=new")
        launch()
        assertEquals("ValdaNexSESSID=new", DataStore.getSessionId)
    }

    @Test
    fun aNotificationStartOpensThePlayerOnTopOfMain() {
        val activity = launch(Intent().putExtra("platform", "twitch").putExtra("urlname", "lolzh"))
        backend.idleUntil { activity.isFinishing }
        // The most recent start comes first: the player, above main.
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertEquals("lolzh", player.getStringExtra("urlname"))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun onTopOfARunningTaskANotificationGoesStraightToThePlayerAndALauncherTapJustCloses() {
        val notification = launch(Intent().putExtra("platform", "twitch").putExtra("urlname", "lolzh"), taskRoot = false)
        // Neither case waits for the backend, because both finish during setup().
        assertTrue(notification.isFinishing)
        assertEquals(PlayerActivity::class.java.name, shadowOf(notification).nextStartedActivity.component!!.className)

        val tap = launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), taskRoot = false)
        assertTrue(tap.isFinishing)
        assertNull(shadowOf(tap).nextStartedActivity)
    }

    @Test
    fun aFailedBootOffersARetryThatBootsAgain() {
        // With the server stopped, the boot requests fail.
        backend.server.stop(0)
        val activity = launch()
        backend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertFalse(activity.isFinishing)

        // The backend is restarted before the retry tap, so the second boot succeeds.
        backend.restart()
        dialog.findViewById<View>(R.id.retry).performClick()
        backend.idleUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun maintenanceShowsTheNoticeAndStays() {
        // The backend data is rewritten so that the line for the maintain notice ends in true.
        backend.restart { it.replace(Regex("notice\tmaintain.*"), "notice\tmaintain\t維護中\t<p>伺服器維護中</p>\thttps://example.com/m\t-\t-\t-\ttrue") }
        val activity = launch()
        backend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_title).text.contains("維護"))
    }
}
