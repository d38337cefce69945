/*
 * Gson response model holding ChannelListData under "data" and extending CommonBean.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class ChannelBean(
    @SerializedName("data")
    val `data`: ChannelListData
) : CommonBean()
