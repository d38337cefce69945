// Stand-in for GCM's GoogleCloudMessaging: only the token scope, which InstanceID.getToken takes.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
