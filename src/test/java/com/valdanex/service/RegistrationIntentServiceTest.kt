package com.valdanex.service

import android.content.Context
import android.content.Intent
import com.valdanex.R
import com.valdanex.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationIntentServiceTest {
    @get:Rule
    val backend = TestBackend()

    @Test
    fun registrationKeepsTheTokenAndMarksItDone() {
        val service = Robolectric.buildService(RegistrationIntentService::class.java).create().get()
        service.onStartCommand(Intent(), 0, 1)
        backend.idleUntil { service.getSharedPreferences("GCM", Context.MODE_PRIVATE).getBoolean("isGcm", false) }
        assertTrue(service.getSharedPreferences("GCM", Context.MODE_PRIVATE).getBoolean("isGcm", false))
        val token = service.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).getString("GCMID", "")!!
        assertTrue(token, token.startsWith(service.getString(R.string.gcm_defaultSenderId) + ":"))
    }
}
