/*
 * Serializable holder for the "email" value nested under the "others" key of LoginData.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Others(
    @SerializedName("email")
    val email: String
) : Serializable
