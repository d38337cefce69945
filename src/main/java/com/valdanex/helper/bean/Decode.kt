package com.valdanex.helper.bean

import ma.c_2

/**
 * youtube is nullable, so null is a separate state from false.
 */
data class Decode(
    @c_2("youtube") val youtube: Boolean?
)
