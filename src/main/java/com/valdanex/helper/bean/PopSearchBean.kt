/*
 * Response wrapper on top of CommonBean whose "data" key is parsed into a list of strings.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class PopSearchBean(
    @SerializedName("data")
    val data: List<String>
) : CommonBean()
