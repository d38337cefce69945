/*
 * Nullable youtube flag, which is null when the key is absent.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class Decode(
    @SerializedName("youtube") val youtube: Boolean?
)
