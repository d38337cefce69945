package com.valdanex.helper.bean

import ma.c_2

/**
 * Both fields are non-nullable and have no defaults.
 */
data class Chatroom(
    @c_2("name") val name: String,
    @c_2("iframe") val iframe: String
)
