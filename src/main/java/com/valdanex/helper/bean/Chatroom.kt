/*
 * Carries a chat room's name and its iframe string.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class Chatroom(
    @SerializedName("name") val name: String,
    @SerializedName("iframe") val iframe: String
)
