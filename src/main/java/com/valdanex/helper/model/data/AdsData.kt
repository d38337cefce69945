/*
 * Holds a fixed ad configuration in memory. The same flag values, word list and 1800 interval
 * appear twice: once as private fields and once inside the replaceable data bean. The getters read
 * only the private fields, so swapping data leaves them unchanged. The Facebook and Google
 * sections each carry three AdsLevelData entries, and the third entry is null in all positions.
 */
package com.valdanex.helper.model.data

import com.valdanex.helper.bean.AdsLevelData
import com.valdanex.helper.bean.AdsTypeData

object AdsData {
    private val showInterstitial = true
    private val showBanner = true
    private val isFbFirst = true
    private val isFbBannerFirst = true
    private val showAdWord = listOf(
        "看個廣告，放鬆一下～"
    )
    /**
     * 30 * 60 = 1800; the same product is written out again for data.adSec.
     */
    private val adSec = 30 * 60

    /**
     * Declared var so callers can replace the whole bean; none of the getters below read it.
     */
    var data = com.valdanex.helper.bean.AdsData(
        device = "android",
        showInterstitial = true,
        showBanner = true,
        isFbFirst = true,
        isFbBannerFirst = true,
        showAdWord = showAdWord,
        adSec = 30 * 60,
        facebook = AdsTypeData(
            AdsLevelData(
                "FB_PLACEMENT_ID_1",
                "FB_PLACEMENT_ID_2",
                "FB_PLACEMENT_ID_3"
            ),
            AdsLevelData(
                "FB_PLACEMENT_ID_4",
                "FB_PLACEMENT_ID_5",
                "FB_PLACEMENT_ID_6"
            ),
            AdsLevelData(
                null,
                null,
                null
            )
        ),
        google = AdsTypeData(
            AdsLevelData(
                "ADMOB_AD_UNIT_ID_1",
                "ADMOB_AD_UNIT_ID_2",
                "ADMOB_AD_UNIT_ID_3"
            ),
            AdsLevelData(
                "ADMOB_AD_UNIT_ID_4",
                "ADMOB_AD_UNIT_ID_5",
                "ADMOB_AD_UNIT_ID_6"
            ),
            AdsLevelData(
                null,
                null,
                null
            )
        )
    )

    /**
     * Each getter returns its private val, so every result is fixed for the life of the process.
     */
    fun getShowInterstitial() = showInterstitial
    fun getShowBanner() = showBanner
    fun isFbFirst() = isFbFirst
    fun isFbBannerFirst() = isFbBannerFirst
    fun getShowAdWord() = showAdWord
    fun getAdSec() = adSec
}
