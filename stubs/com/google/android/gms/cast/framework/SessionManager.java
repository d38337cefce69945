// Stand-in for the Cast framework's SessionManager: no session ever starts, so no listener is called.
package com.google.android.gms.cast.framework;

public class SessionManager {
    SessionManager() {
    }

    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    /** No device, so no session. */
    public CastSession getCurrentCastSession() {
        return null;
    }
}
