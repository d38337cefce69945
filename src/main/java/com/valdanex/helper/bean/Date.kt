package com.valdanex.helper.bean

import java.io.Serializable
import ma.c_2

/**
 * Must stay Serializable because CreatedAt, which is Serializable, holds it. The number is kept as
 * a String.
 */
data class Date(
    @c_2("\$numberLong") val numberLong: String
): Serializable
