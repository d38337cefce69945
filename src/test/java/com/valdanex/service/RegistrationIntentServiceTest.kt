/*
 * Runs onHandleIntent of RegistrationIntentService directly on a service built by setupService.
 * The test checks that the GCM preferences mark registration as done and that ACCOUNT stores the
 * token InstanceID gives for the sender id and scope.
 */
package com.valdanex.service

import android.content.Context
import android.content.Intent
import com.google.android.gms.gcm.GoogleCloudMessaging
import com.google.android.gms.iid.InstanceID
import com.valdanex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationIntentServiceTest {
    @Test
    fun registrationKeepsTheTokenItIsHandedAndMarksItDone() {
        val service = Robolectric.setupService(RegistrationIntentService::class.java)
        service.onHandleIntent(Intent())
        assertTrue(service.getSharedPreferences("GCM", Context.MODE_PRIVATE).getBoolean("isGcm", false))
        // This asks again with the same sender id and scope, and expects the same token that was
        // stored.
        val handed = InstanceID.getInstance(service).getToken(service.getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE)
        assertEquals(handed, service.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).getString("GCMID", ""))
    }
}
