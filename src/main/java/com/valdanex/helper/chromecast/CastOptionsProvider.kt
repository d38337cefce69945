/*
 * Supplies the Cast framework's configuration: the receiver application ID from resources and a
 * media notification. The notification has four control buttons, two of which also appear in the
 * compact view. No additional session providers are registered.
 */
package com.valdanex.helper.chromecast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.valdanex.R

class CastOptionsProvider :OptionsProvider{
    override fun getCastOptions(context: Context): CastOptions {
        val receiverAppID = context.getString(R.string.cast_app_id)
        // define action buttons

        val buttonActions: MutableList<String> = ArrayList()
        // The compact indices 1 and 3 refer to this order, picking toggle-playback and
        // stop-casting.
        buttonActions.add(MediaIntentReceiver.ACTION_REWIND)
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK)
        buttonActions.add(MediaIntentReceiver.ACTION_FORWARD)
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING)


        // Render the action button at index 1 and 3 in compact view.
        val compactButtonActionsIndices = intArrayOf(1, 3)

        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compactButtonActionsIndices)
            .setSkipStepMs(30000)
            .build()


        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()

        return CastOptions.Builder()
            .setReceiverApplicationId(receiverAppID)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null means no session providers beyond the framework's default Cast one.
        return null
    }

}
