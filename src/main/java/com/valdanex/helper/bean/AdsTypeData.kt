package com.valdanex.helper.bean

import ma.c_2

/**
 * Full, banner and nativeBanner each carry their own high, mid and low values.
 */
data class AdsTypeData(
    @c_2("full")
    val full: AdsLevelData,
    @c_2("banner")
    val banner: AdsLevelData,
    @c_2("nativeBanner")
    val nativeBanner: AdsLevelData
)
