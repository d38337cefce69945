/*
 * Gson model of one about-me entry whose four string fields are all nullable.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class AboutMeItem(
    @SerializedName("title")
    val title: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("link")
    val link: String?,
    @SerializedName("content")
    val content: String?
)
