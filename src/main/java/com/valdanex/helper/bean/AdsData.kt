package com.valdanex.helper.bean

import ma.c_2

/**
 * Facebook and Google settings share the AdsTypeData shape. showAdWord is non-null but may be
 * empty.
 */
data class AdsData(
    @c_2("device")
    val device: String,
    @c_2("showInterstitial")
    val showInterstitial: Boolean,
    @c_2("showBanner")
    val showBanner: Boolean,
    @c_2("isFbFirst")
    val isFbFirst: Boolean,
    @c_2("isFbBannerFirst")
    val isFbBannerFirst: Boolean,
    @c_2("showAdWord")
    val showAdWord: List<String>,
    @c_2("adSec")
    val adSec:Int,
    @c_2("facebook")
    val facebook: AdsTypeData,
    @c_2("google")
    val google: AdsTypeData
)
