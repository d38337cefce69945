package com.valdanex.helper.bean

import ma.c_2

/**
 * Every field is nullable, so an entry may lack any of them.
 */
data class AboutMeItem(
    @c_2("title")
    val title: String?,
    @c_2("image")
    val image: String?,
    @c_2("link")
    val link: String?,
    @c_2("content")
    val content: String?
)
