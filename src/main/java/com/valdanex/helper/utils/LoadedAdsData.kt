package com.valdanex.helper.utils

/**
 * Pairs a loaded ad with the timestamp taken when it was loaded.
 */
data class LoadedAdsData(
    val loadedAd:s5.a_2,
    val loadedTimestamp: Long
)
