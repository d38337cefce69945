/*
 * Response wrapper that adds one LoginData, read from the JSON key "data", to CommonBean.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class LoginBean(
    @SerializedName("data")
    val data: LoginData
) : CommonBean()
