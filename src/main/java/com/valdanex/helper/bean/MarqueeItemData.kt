/*
 * One marquee entry: message text from "message" and a link from "url", which may be null.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class MarqueeItemData(
    @SerializedName("message")
    val marqueeMessage: String,
    @SerializedName("url")
    val marqueeUrl: String?
)
