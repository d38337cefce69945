/*
 * Wraps one page of channels, with paging fields inherited from CommonInsideBean.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class ChannelListData(
    @SerializedName("items") val items: List<ChannelData>
) : CommonInsideBean()
