package com.valdanex.helper.bean

import json.SerializedName

/**
 * Wraps one Live, read from the JSON key data.
 */
data class LiveBean(
    @SerializedName("data")
    val data: Live
) : CommonBean()
