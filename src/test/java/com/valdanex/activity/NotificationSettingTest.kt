/*
 * Checks that the notification settings screen shows what the test backend holds and sends each
 * choice back to it, using Robolectric. The test logs in through GetServer and opens the screen
 * with open(), which waits for the screen's first load. It then clicks rows, polls the server
 * through settings() until the choice arrives, and reopens the screen to see the choice restored.
 * Each controller is kept in screens so that forgetCookies can tear down every opened screen after
 * the test.
 */
package com.valdanex.activity

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.util.GetServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.CookieHandler

@RunWith(RobolectricTestRunner::class)
class NotificationSettingTest {
    @get:Rule
    val backend = TestBackend()
    /**
     * This is read through a getter on each use, so it always gives the application Robolectric
     * set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * These are the same "ACCOUNT" preferences that hold sessionId and isVoice; the last step
     * writes to them to set up a stale session.
     */
    private val account get() = app.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE)

    @After
    fun forgetCookies() {
        // Clearing the process-wide cookie handler keeps this test's login cookie out of the next
        // test.
        CookieHandler.setDefault(null)
        // Every screen built by open() is taken through the rest of its lifecycle here, even when
        // an assertion failed partway.
        screens.forEach { it.pause().stop().destroy() }
    }
    private val screens = mutableListOf<ActivityController<NotificationSetting>>()

    /** The server's settings; null when the call fails (the screen's threads share one GetServer). */
    private fun settings(): JSONObject? = runCatching {
        // runCatching turns a failed query into null, so idleUntil keeps polling instead of
        // aborting the test.
        GetServer(app).jsonObjectQuery(app.getString(R.string.Domain) + app.getString(R.string.apiNotifySetting), HashMap()).getJSONObject("data")
    }.getOrNull()

    private fun open(): NotificationSetting {
        // setup() runs create, start and resume; relativeLayout turns visible only once the
        // screen's load has finished.
        val screen = Robolectric.buildActivity(NotificationSetting::class.java).setup().also { screens += it }.get()
        backend.idleUntil { screen.findViewById<View>(R.id.relativeLayout).visibility == View.VISIBLE }
        return screen
    }

    /**
     * The flags come back in this order: notification voice, notification silent, night switch,
     * night voice, night silent. Every assertion below compares lists in this order.
     */
    private fun checked(screen: NotificationSetting) = listOf(R.id.rbtnNotificationVoice, R.id.rbtnNotificationSilent, R.id.nightSwitch, R.id.rbtnNightVoice, R.id.rbtnNightSilent)
        .map { screen.findViewById<CompoundButton>(it).isChecked }

    @Test
    fun eachChoiceReachesTheServerAndComesBackOnTheNextVisitAlsoAfterARelogin() {
        assertTrue(GetServer(app).loginToServer(hashMapOf("type" to "google", "accessToken" to "g-alice")))
        var screen = open()
        // A fresh account starts with voice on and the night switch off.
        assertEquals(listOf(true, false, false, false, false), checked(screen))
        // While the night switch is off, tapping the hidden silent-night row only shows the
        // reminder toast.
        screen.findViewById<View>(R.id.nightSilentHiding).performClick()
        assertEquals(app.getString(R.string.acs_notify_night_remind), ShadowToast.getTextOfLatestToast())

        // Choosing silent and then turning the night switch on checks night voice first, so the
        // server should end up with soundNotify "false" and nightNotify "noSound".
        screen.findViewById<View>(R.id.notificationSilentLayout).performClick()
        screen.findViewById<View>(R.id.nightSwitch).performClick()
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.nightSilentHiding).visibility)
        assertEquals(listOf(false, true, true, true, false), checked(screen))
        backend.idleUntil { settings()?.let { it.getString("soundNotify") == "false" && it.getString("nightNotify") == "noSound" } == true }

        // each choice goes on its own thread; the night switch's two are in before the next choice
        screen = open()
        assertEquals(listOf(false, true, true, true, false), checked(screen))
        screen.findViewById<View>(R.id.nightSilentLayout).performClick()
        backend.idleUntil { settings()?.getString("nightNotify") == "noNotify" }
        screen = open()
        assertEquals(listOf(false, true, true, false, true), checked(screen))
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.nightVoiceHiding).visibility)

        // a stale session logs in again with the stored parameters and the call is made again
        account.edit().putString("sessionId", "ValdaNexSESSID=stale").putBoolean("isVoice", true).commit()
        assertEquals(listOf(false, true), checked(open()).take(2))
        // The relogin replaced the stored session id.
        assertNotEquals("ValdaNexSESSID=stale", account.getString("sessionId", ""))
    }
}
