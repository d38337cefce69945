/*
 * Holds two optional marquee entries, one read from the JSON key "1.5.2" and one from "default".
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class MarqueeData(
    @SerializedName("1.5.2")
    val versionName: MarqueeItemData?,
    @SerializedName("default")
    val default: MarqueeItemData?
)
