/*
 * Gson model of one live channel entry. Each property is bound to a JSON key by @SerializedName,
 * including platform, account, display text, thumbnails, chatrooms and optional player, about and
 * decode data.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

/**
 * isFavorite, iframe, decode and userAgent are var, so they can be changed after parsing. Only
 * userAgent has a Kotlin default (null), and the nullable types mark which fields may hold no
 * value.
 */
data class Live(
    @SerializedName("platform")
    val platform: String,
    @SerializedName("urlname")
    val urlname: String,
    @SerializedName("account")
    val account: String,
    @SerializedName("categories")
    val categories: List<String>,
    @SerializedName("fanspage")
    val fanspage: String?,
    @SerializedName("name")
    val name: String,
    @SerializedName("thumbnails")
    val thumbnails: ChannelThumbnails,
    @SerializedName("title")
    val title: String,
    @SerializedName("viewers")
    val viewers: String,
    @SerializedName("userPicture")
    val userPicture: String,
    @SerializedName("chatrooms")
    val chatrooms: List<Chatroom>,
    @SerializedName("player")
    val player: String?,
    @SerializedName("aboutme")
    val aboutme: AboutMe?,
    @SerializedName("isFavorite")
    var isFavorite: Boolean,
    @SerializedName("iframe")
    var iframe: String?,
    @SerializedName("decode")
    var decode: Decode?,
    @SerializedName("userAgent")
    var userAgent: String? = null,
)
