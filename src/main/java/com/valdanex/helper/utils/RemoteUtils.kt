package com.valdanex.helper.utils

import com.valdanex.App
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.security.MessageDigest

object RemoteUtils {
    /**
     * The key signed requests are made with, derived at boot by CaculateKey.
     */
    var key = ""
    var user_ip = ""

    /**
     * 32 lowercase hex digits.
     */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Fetches the address the server sees again; signatures carry it, so the server refuses them
     * once it has changed.
     */
    fun getUserIP() {
        GlobalScope.launch(Dispatchers.IO) {
            val result = loadAwait(App.remoteApi().getUserIP())
            if (result is HttpResult.onSuccess && result.data.isDone) user_ip = result.data.data
        }
    }
}
