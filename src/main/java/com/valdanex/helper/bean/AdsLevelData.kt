package com.valdanex.helper.bean

import ma.c_2

/**
 * High, mid and low are each nullable, so any level may be absent.
 */
data class AdsLevelData(
    @c_2("high")
    val high: String?,
    @c_2("mid")
    val mid: String?,
    @c_2("low")
    val low: String?
)
