/*
 * Process-wide cache of popular-search entries. The hasLoaded flag is set separately from the
 * list, so the two can disagree.
 */
package com.valdanex.helper.model.data

import com.valdanex.helper.adapter.recyclerview.PopSearchEntity

object PopSearchData {
    private var list: List<PopSearchEntity> = emptyList()
    private var hasLoaded = false

    fun getList() = list

    fun setList(data: List<PopSearchEntity>) {
        list = data
    }

    fun getHasLoaded() = hasLoaded

    fun setHasLoaded(data: Boolean) {
        hasLoaded = data
    }
}
