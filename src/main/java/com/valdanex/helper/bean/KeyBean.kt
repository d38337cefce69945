/*
 * Gson model wrapping one KeyData payload under the data key.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class KeyBean(
    @SerializedName("data")
    val data: KeyData,
) : CommonBean()
