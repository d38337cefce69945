/*
 * Pairs two non-null strings read from the JSON keys code and key.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class KeyData(
    @SerializedName("code")
    val code: String,
    @SerializedName("key")
    val key: String,
)
