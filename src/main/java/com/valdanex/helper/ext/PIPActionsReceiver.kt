/*
 * Declares a BroadcastReceiver subclass whose onReceive runs no code.
 */
package com.valdanex.helper.ext

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PIPActionsReceiver :BroadcastReceiver(){

    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
