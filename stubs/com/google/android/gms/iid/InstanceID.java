// Stand-in for GCM's InstanceID: no GCM server exists, so the token is made here, from the sender
// and an id that lasts as long as the process.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final InstanceID INSTANCE = new InstanceID();
    private final String id = UUID.randomUUID().toString();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return authorizedEntity + ":" + scope + ":" + id;
    }
}
