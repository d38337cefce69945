/*
 * Gson response model holding AdsData under "data" and extending CommonBean.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class AdsBean(
    @SerializedName("data")
    val `data`: AdsData
):CommonBean()
