package com.valdanex.helper.bean

import ma.c_2

/**
 * Inherits the paging counters from CommonInsideBean along with the items list.
 */
data class ChannelListData(
    @c_2("items") val items: List<ChannelData>
) : CommonInsideBean()
