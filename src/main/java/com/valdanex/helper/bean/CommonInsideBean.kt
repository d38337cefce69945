package com.valdanex.helper.bean

import androidx.annotation.Keep
import ma.c_2

/**
 * Before a payload sets them, paging starts at current 1, next 1 and last 20. The limit and tab
 * fields start null.
 */
@Keep
open class CommonInsideBean {
    @c_2("total_items")
    var totalItems = 0

    @c_2("total_pages")
    var totalPages = 0

    @c_2("current")
    var current = 1

    @c_2("last")
    var last = 20

    @c_2("limit")
    var limit: Int? = null

    @c_2("next")
    var next = 1

    @c_2("before")
    var before: Int? = null

    @c_2("tab_current")
    var tabCurrent: Int? = null

    @c_2("tab_before")
    var tabBefore: Int? = null

    @c_2("tab_limit")
    var tabLimit: Int? = null

    @c_2("tab_next")
    var tabNext: Int? = null

    @c_2("tab_start")
    var tabStart: Int? = null

    @c_2("tab_end")
    var tabEnd: Int? = null
}
