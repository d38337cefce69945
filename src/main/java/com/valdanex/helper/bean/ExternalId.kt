package com.valdanex.helper.bean

import java.io.Serializable
import ma.c_2

/**
 * facebook is non-nullable, so every instance carries a value.
 */
data class ExternalId(
    @c_2("facebook") val facebook: String
) : Serializable
