package com.valdanex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.valdanex.R
import com.valdanex.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val backend = TestBackend()

    @Test
    fun signingInStoresTheOlderSessionAndCloses() {
        val controller = Robolectric.buildActivity(Login::class.java, Intent().putExtra("from", "login")).setup()
        val login = controller.get()
        login.findViewById<View>(R.id.btnGoogle).performClick()
        val started = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
        backend.idleUntil { login.isFinishing }
        assertTrue(login.isFinishing)
        val account = login.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE)
        assertTrue(account.getBoolean("isLogin", false))
        assertTrue(account.getString("sessionId", "")!!.startsWith("ValdaNexSESSID="))
        assertEquals("google", account.getString("type", ""))
        assertTrue(account.getString("paramString", "")!!.contains("accessToken=google%3Atester%40example.com"))
        controller.pause().stop().destroy()
    }
}
