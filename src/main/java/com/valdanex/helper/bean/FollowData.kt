/*
 * Holds followed channels read from the JSON keys online and offline; either list may be null.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class FollowData(
    @SerializedName("online")
    val onlineItems: List<ChannelData>?,
    @SerializedName("offline")
    val offlineItems: List<ChannelData>?,
)
