/*
 * Holds one channel as Gson reads it, each @SerializedName key naming its JSON field.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson can leave non-null fields such as name null if the JSON omits them. viewers is a String, so
 * convert it before doing arithmetic. isChannelNotify is the app's own flag and starts false.
 */
data class ChannelData(
    @SerializedName("id") val id: String?,
    @SerializedName("platform") val platform: String,
    @SerializedName("urlname") val urlname: String,
    @SerializedName("account") val account: String?,
    @SerializedName("name") val name: String,
    @SerializedName("thumbnails") val thumbnails: ChannelThumbnails,
    @SerializedName("title") val title: String,
    @SerializedName("userPicture") val userPicture: String?,
    @SerializedName("viewers") val viewers: String,
    @SerializedName("updateAt") val updateAt: Int?,
    @SerializedName("categories") val categories: List<String>?,
    @SerializedName("_version_") val _version_: Long?,
    //Parameters used by myself
    var isChannelNotify: Boolean = false
)
