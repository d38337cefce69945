/*
 * Serializable holder for a facebook id string read from JSON.
 */
package com.valdanex.helper.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class ExternalId(
    @SerializedName("facebook") val facebook: String
) : Serializable
