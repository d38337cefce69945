/*
 * Maps a JSON object whose "$date" key holds a nested Date.
 */
package com.valdanex.helper.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class CreatedAt(
    @SerializedName("\$date") val date: Date
): Serializable
