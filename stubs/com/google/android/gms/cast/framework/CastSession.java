// Stand-in for the Cast framework's CastSession: never created, as no device is found.
package com.google.android.gms.cast.framework;

public class CastSession {
    private CastSession() {
    }

    public com.google.android.gms.cast.framework.media.RemoteMediaClient getRemoteMediaClient() {
        return null;
    }
}
