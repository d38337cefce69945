/*
 * Treats null, empty and whitespace-only text alike as blank.
 */
package com.valdanex.helper.utils

object StringUtils {
    fun isBlank(text: String?): Boolean = text.isNullOrBlank()
}
