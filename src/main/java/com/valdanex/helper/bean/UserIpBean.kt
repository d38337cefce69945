package com.valdanex.helper.bean

import ma.c_2

/**
 * Carries one string payload on top of the CommonBean fields.
 */
data class UserIpBean(
    @c_2("data")
    val data: String
) : CommonBean()
