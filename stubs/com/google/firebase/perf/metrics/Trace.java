// Stand-in for Firebase Performance's Trace: measures start to stop and logs it; a second stop is ignored.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {
    private final String name;
    private long startedAt = -1;
    private boolean stopped;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startedAt < 0 || stopped) return;
        stopped = true;
        Log.d("Trace", name + ": " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
    }
}
