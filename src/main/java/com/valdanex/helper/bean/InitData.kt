/*
 * Startup payload holding device and date strings plus five InitInsideData sections, all with the
 * same shape, which Gson fills from the matching JSON keys.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

/**
 * Only marquee is declared nullable; every other property is typed non-null.
 */
data class InitData(
    @SerializedName("device")
    val device: String,
    @SerializedName("announce")
    val announce: InitInsideData,
    @SerializedName("strongUpdate")
    val strongUpdate: InitInsideData,
    @SerializedName("weakUpdate")
    val weakUpdate: InitInsideData,
    @SerializedName("maintain")
    val maintain: InitInsideData,
    @SerializedName("rate")
    val rate: InitInsideData,
    @SerializedName("marquee")
    val marquee: MarqueeData?,
    @SerializedName("date")
    val date: String,
)
