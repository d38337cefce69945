/*
 * Gson model of ad settings read from the shown JSON keys: a device string, Boolean switches, a
 * showAdWord string list, an adSec integer, and one AdsTypeData each for facebook and google.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class AdsData(
    @SerializedName("device")
    val device: String,
    @SerializedName("showInterstitial")
    val showInterstitial: Boolean,
    @SerializedName("showBanner")
    val showBanner: Boolean,
    @SerializedName("isFbFirst")
    val isFbFirst: Boolean,
    @SerializedName("isFbBannerFirst")
    val isFbBannerFirst: Boolean,
    @SerializedName("showAdWord")
    val showAdWord: List<String>,
    @SerializedName("adSec")
    val adSec:Int,
    @SerializedName("facebook")
    val facebook: AdsTypeData,
    @SerializedName("google")
    val google: AdsTypeData
)
