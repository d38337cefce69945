package com.valdanex.helper.bean

import ma.c_2

/**
 * Any size may be null, so callers must check before loading one.
 */
data class ChannelThumbnails(
    @c_2("large") val large: String?,
    @c_2("medium") val medium: String?,
    @c_2("small") val small: String?
)
