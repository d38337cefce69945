/*
 * Paging fields shared by list responses such as ChannelListData. Gson builds the object through
 * its no-arg constructor, so these defaults hold until the JSON supplies a key.
 */
package com.valdanex.helper.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class CommonInsideBean {
    @SerializedName("total_items")
    var totalItems = 0

    @SerializedName("total_pages")
    var totalPages = 0

    /**
     * With no data, a response reads as current 1, last 20 and next 1.
     */
    @SerializedName("current")
    var current = 1

    @SerializedName("last")
    var last = 20

    /**
     * The nullable tab and limit fields stay null when the key is absent, unlike the Int counters.
     */
    @SerializedName("limit")
    var limit: Int? = null

    @SerializedName("next")
    var next = 1

    @SerializedName("before")
    var before: Int? = null

    @SerializedName("tab_current")
    var tabCurrent: Int? = null

    @SerializedName("tab_before")
    var tabBefore: Int? = null

    @SerializedName("tab_limit")
    var tabLimit: Int? = null

    @SerializedName("tab_next")
    var tabNext: Int? = null

    @SerializedName("tab_start")
    var tabStart: Int? = null

    @SerializedName("tab_end")
    var tabEnd: Int? = null
}
