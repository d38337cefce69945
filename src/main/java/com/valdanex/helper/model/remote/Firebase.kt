/*
 * Keeps one FirebaseAnalytics instance, obtained from the application context when the companion
 * first initializes.
 */
package com.valdanex.helper.model.remote

import com.google.firebase.analytics.FirebaseAnalytics
import com.valdanex.App

class Firebase {
    companion object {
        val mFAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext())
    }
}
