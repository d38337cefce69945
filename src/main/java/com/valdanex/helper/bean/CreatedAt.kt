package com.valdanex.helper.bean

import java.io.Serializable
import ma.c_2

/**
 * The key is escaped as \$date so Kotlin does not read it as a string template.
 */
data class CreatedAt(
    @c_2("\$date") val date: Date
): Serializable
