/*
 * Gson model for a follow response; its data may be null when absent.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class FollowBean(
    @SerializedName("data")
    val data: FollowData?,
) : CommonBean()
