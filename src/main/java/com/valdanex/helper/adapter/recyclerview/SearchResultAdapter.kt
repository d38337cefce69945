/*
 * Binds ChannelData search results through item_live_search_result with base data binding only,
 * plus LoadMoreModule paging.
 */
package com.valdanex.helper.adapter.recyclerview

import com.chad.library.adapter.base.module.LoadMoreModule
import com.valdanex.R
import com.valdanex.helper.adapter.basic.BaseDataBindingAdapter
import com.valdanex.helper.bean.ChannelData

class SearchResultAdapter :
    BaseDataBindingAdapter<ChannelData>(R.layout.item_live_search_result), LoadMoreModule {

}
