/*
 * Response wrapper that adds one Live, read from the JSON key "data", to CommonBean.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class LiveBean(
    @SerializedName("data")
    val data: Live
) : CommonBean()
