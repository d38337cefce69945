/*
 * Gson model wrapping a single InitData payload under the data key.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class InitBean(
    @SerializedName("data")
    val data: InitData,
) : CommonBean()
