/*
 * Robolectric tests of sign-in against the local test backend. One drives the Login screen through
 * a Google sign-in and checks what lands in the ACCOUNT preferences. The other checks how
 * GetServer behaves when the server keeps asking for login after it has signed in again.
 */
package com.valdanex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.util.GetServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.CookieHandler

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val backend = TestBackend()

    @After
    fun forgetCookies() = CookieHandler.setDefault(null)

    @Test
    fun signingInStoresTheOlderSessionAndCloses() {
        val controller = Robolectric.buildActivity(Login::class.java, Intent().putExtra("from", "login")).setup()
        val login = controller.get()
        login.findViewById<View>(R.id.btnGoogle).performClick()
        val started = shadowOf(login).nextStartedActivityForResult
        // The intent started for a result is sent straight back as an OK result, so Login goes on
        // as if the sign-in screen had answered.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
        backend.idleUntil { login.isFinishing }
        assertTrue(login.isFinishing)
        val account = login.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE)
        assertTrue(account.getBoolean("isLogin", false))
        assertTrue(account.getString("sessionId", "")!!.startsWith("ValdaNexSESSID="))
        assertEquals("google", account.getString("type", ""))
        // The stored form keeps the token URL-encoded, with the colon and at sign escaped.
        assertTrue(account.getString("paramString", "")!!.contains("accessToken=google%3Atester%40example.com"))
        controller.pause().stop().destroy()
    }

    @Test
    fun aServerStillAskingForLoginAfterAReLoginLogsOut() {
        val app = RuntimeEnvironment.getApplication()
        val server = GetServer(app)
        server.loginToServer(hashMapOf("type" to "google", "accessToken" to "g-alice"))
        var asked = 0
        // Only the first four calls get the login prompt as the reply; from the fifth call on, the
        // reply is an empty object.
        backend.server.createContext("/" + app.getString(R.string.apiGetFollowList)) { ex ->
            val reply = (if (++asked < 5) "You need login first" else "{}").toByteArray()
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        assertNull(server.jsonObjectQuery(app.getString(R.string.Domain) + app.getString(R.string.apiGetFollowList), HashMap()))
        // asked reaches 1 and then 2, both under 5, so both replies ask for login. The query tried
        // once more after signing in again, then gave up with null instead of trying a third time.
        assertEquals(2, asked)
        assertFalse(server.isLogin)
    }
}
