/*
 * Gson model grouping three AdsLevelData values under full, banner and nativeBanner, used by
 * AdsData.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class AdsTypeData(
    @SerializedName("full")
    val full: AdsLevelData,
    @SerializedName("banner")
    val banner: AdsLevelData,
    @SerializedName("nativeBanner")
    val nativeBanner: AdsLevelData
)
