package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

/**
 * LiveVpAdapter hands this to AboutMeFragment as JSON.
 */
data class AboutMe(
    @SerializedName("type")
    val type: String,
    @SerializedName("data")
    val data: List<AboutMeItem>
)
