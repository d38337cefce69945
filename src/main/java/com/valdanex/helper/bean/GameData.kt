/*
 * One game entry: its slug plus thumbnails that reuse the ChannelThumbnails type.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class GameData(
    @SerializedName("slug")
    val slug: String,
    @SerializedName("thumbnails")
    val thumbnails: ChannelThumbnails,
)
