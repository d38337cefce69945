package com.valdanex.helper.bean

import ma.c_2

/**
 * isChannelNotify has no key and defaults to false. Being a var, it can be changed on an existing
 * object without making a copy.
 */
data class ChannelData(
    @c_2("id") val id: String?,
    @c_2("platform") val platform: String,
    @c_2("urlname") val urlname: String,
    @c_2("account") val account: String?,
    @c_2("name") val name: String,
    @c_2("thumbnails") val thumbnails: ChannelThumbnails,
    @c_2("title") val title: String,
    @c_2("userPicture") val userPicture: String?,
    @c_2("viewers") val viewers: String,
    @c_2("updateAt") val updateAt: Int?,
    @c_2("categories") val categories: List<String>?,
    @c_2("_version_") val _version_: Long?,
    //Parameters used by myself
    var isChannelNotify: Boolean = false
)
