package com.valdanex.helper.bean

import ma.c_2

/**
 * LiveVpAdapter hands this to AboutMeFragment as its toString() text.
 */
data class AboutMe(
    @c_2("type")
    val type: String,
    @c_2("data")
    val data: List<AboutMeItem>
)
