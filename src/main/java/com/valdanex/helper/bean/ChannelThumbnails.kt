/*
 * Holds a channel's three thumbnail sizes; any of them may be null.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class ChannelThumbnails(
    @SerializedName("large") val large: String?,
    @SerializedName("medium") val medium: String?,
    @SerializedName("small") val small: String?
)
