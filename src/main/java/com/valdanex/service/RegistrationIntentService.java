package com.valdanex.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.valdanex.R;

import java.io.IOException;

/**
 * Registers this device with GCM once: the token is kept as ACCOUNT/GCMID, and GCM/isGcm tells
 * Main not to start the registration again.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            getSharedPreferences("ACCOUNT", MODE_PRIVATE).edit().putString("GCMID", token).commit();
            getSharedPreferences("GCM", MODE_PRIVATE).edit().putBoolean("isGcm", true).commit();
        } catch (IOException e) {
            // isGcm stays false, so the next start of Main tries again
        }
    }
}
