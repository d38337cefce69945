/*
 * Gson model holding three nullable strings under the keys high, mid and low.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class AdsLevelData(
    @SerializedName("high")
    val high: String?,
    @SerializedName("mid")
    val mid: String?,
    @SerializedName("low")
    val low: String?
)
