/*
 * Keeps a "$numberLong" value as a String. The name clashes with java.util.Date.
 */
package com.valdanex.helper.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class Date(
    @SerializedName("\$numberLong") val numberLong: String
): Serializable
