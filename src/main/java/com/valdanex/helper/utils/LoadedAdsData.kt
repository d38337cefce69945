/*
 * Pairs a loaded interstitial ad with the timestamp recorded for it.
 */
package com.valdanex.helper.utils

import com.google.android.gms.ads.interstitial.InterstitialAd

data class LoadedAdsData(
    val loadedAd: InterstitialAd,
    val loadedTimestamp: Long
)
