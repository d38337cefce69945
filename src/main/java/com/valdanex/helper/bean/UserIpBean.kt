/*
 * Gson-mapped response that reads a single string from the "data" key and extends CommonBean.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class UserIpBean(
    @SerializedName("data")
    val data: String
) : CommonBean()
