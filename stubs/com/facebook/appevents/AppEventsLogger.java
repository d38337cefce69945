// Stand-in for the Facebook SDK's AppEventsLogger: app activation is only logged.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "stand-in: activateApp " + application.getPackageName());
    }
}
