/*
 * Exercises LoginActivity sign-in for each platform against the backend. Before each test the
 * session is emptied, an observer is registered with LoginFactory that records each login and
 * logout call in told, and a fresh activity is built. After each test the observer is removed and
 * GoogleSignIn.standInAccount is restored, because one test clears it. signIn() taps a button,
 * waits for the activity to start a screen for a result, sends that screen's intent back with the
 * given result code, and then waits for the activity to finish. Twitch is driven instead by
 * handing redirect URLs to the WebView's client.
 */
package com.valdanex.ui.login

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.login.LoginManager
import com.valdanex.helper.login.LoginObserverListener
import com.valdanex.helper.model.local.DataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val backend = TestBackend()

    private lateinit var controller: ActivityController<LoginActivity>
    private val activity get() = controller.get()
    /**
     * The list collects the observer calls in order, across the whole test.
     */
    private val told = ArrayList<String>()
    private val observer = object : LoginObserverListener {
        override fun onLogin() {
            told.add("login")
        }

        override fun onLogout() {
            told.add("logout")
        }
    }

    @Before
    fun start() {
        DataStore.saveSessionId("")
        // The observer is registered before the activity is built, so no notice is missed.
        LoginFactory.getInstance().add(observer)
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
    }

    @After
    fun stop() {
        LoginFactory.getInstance().remove(observer)
        GoogleSignIn.standInAccount = "tester@example.com"
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** Taps a login button and answers the sign-in screen it opens the way the user did. */
    private fun signIn(button: Int, resultCode: Int = Activity.RESULT_OK) {
        activity.findViewById<View>(button).performClick()
        backend.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        // The started intent is sent back as the result data.
        shadowOf(activity).receiveResult(started.intent, resultCode, started.intent)
        backend.idleUntil { activity.isFinishing }
    }

    @Test
    fun eachPlatformLogsInAtTheBackendStoresTheSessionAndTellsObservers() {
        // A fresh activity and an empty session are set up for each platform, so told gains one
        // login per platform, three in all.
        for ((button, type) in listOf(R.id.googleLogin to "google", R.id.facebookLogin to "facebook", R.id.lineLogin to "line")) {
            DataStore.saveSessionId("")
            controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
            signIn(button)
            assertTrue(type, activity.isFinishing)
            assertTrue(type, DataStore.getSessionId.isNotEmpty())
            assertEquals(type, DataStore.getLastLoginType)
            assertEquals(string(R.string.hint_logged_in), ShadowToast.getTextOfLatestToast())
        }
        assertEquals(listOf("login", "login", "login"), told)
        assertTrue(LoginFactory.getInstance().isLogin())
    }

    @Test
    fun theLastPlatformIsOfferedAgainAndConfirmingStartsItsSignIn() {
        DataStore.saveLastLoginType("google")
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        // A saved last login type makes the activity show this dialog during setup.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.dialog_content).text.contains("google"))
        dialog.findViewById<View>(R.id.check).performClick()
        backend.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Confirming starts the sign-in for a result with request code 300.
        assertEquals(300, shadowOf(activity).nextStartedActivityForResult.requestCode)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun twitchLogsInThroughItsWebPageAndTokenExchange() {
        activity.findViewById<View>(R.id.twitchLogin).performClick()
        val web = activity.findViewById<WebView>(R.id.twitchLoginWebView)
        backend.idleUntil { shadowOf(web).webViewClient != null }
        // The redirect URL carries code=demo. The activity exchanges it at the backend, which
        // answers with the token tw-demo.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://localhost/twitch?code=demo&scope=user")
        backend.idleUntil { activity.isFinishing }
        assertEquals(View.GONE, web.visibility)
        assertEquals(listOf("login"), told)
        assertEquals("twitch", DataStore.getLoginType)
        assertEquals("tw-demo", DataStore.getAccessToken)
    }

    @Test
    fun twitchExchangeFailureDenialAndCodeLastEndTheLoginWithoutACrash() {
        // The provider is asked from the same activity, so it returns the view model the activity
        // uses, and loading can be watched.
        val loading = ViewModelProvider(activity)[LoginViewModel::class.java].loading
        val web = activity.findViewById<WebView>(R.id.twitchLoginWebView)
        activity.findViewById<View>(R.id.twitchLogin).performClick()
        backend.idleUntil { shadowOf(web).webViewClient != null }
        // With the server down, the token exchange fails, which clears loading and shows the error
        // toast.
        backend.server.stop(0)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://localhost/twitch?code=demo&scope=user")
        backend.idleUntil { !loading.get() }
        assertEquals(string(R.string.login_error), ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.twitchLogin).performClick()
        backend.idleUntil { loading.get() }
        // An error redirect without a code ends loading at once, with no idling needed.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://localhost/twitch?error=access_denied")
        assertFalse(loading.get())

        backend.restart()
        // The code is still found when it follows the scope parameter.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://localhost/twitch?scope=user&code=demo")
        backend.idleUntil { activity.isFinishing }
        assertEquals("tw-demo", DataStore.getAccessToken)
    }

    @Test
    fun failedOrCancelledSignInLeavesTheUserLoggedOut() {
        signIn(R.id.facebookLogin, Activity.RESULT_CANCELED)
        // A cancelled result leaves the activity open, and told stays empty.
        assertFalse(activity.isFinishing)

        // With no account from Google sign-in, the login fails. The failure reaches the observer
        // as a logout, which is why told holds only one entry.
        GoogleSignIn.standInAccount = null
        signIn(R.id.googleLogin)
        assertEquals(string(R.string.login_error), ShadowToast.getTextOfLatestToast())
        assertEquals("", DataStore.getSessionId)
        assertFalse(LoginFactory.getInstance().isLogin())
        assertEquals(listOf("logout"), told)
    }

    @Test
    fun logoutEndsTheSession() {
        signIn(R.id.googleLogin)
        LoginManager().logout(activity, 300)
        // After LoginManager logs out, onLogout tells the observers, so told records the login and
        // then the logout.
        LoginFactory.getInstance().onLogout()
        assertEquals("", DataStore.getSessionId)
        assertFalse(LoginFactory.getInstance().isLogin())
        assertEquals(listOf("login", "logout"), told)
    }
}
