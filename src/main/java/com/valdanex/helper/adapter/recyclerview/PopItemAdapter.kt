package com.valdanex.helper.adapter.recyclerview

import com.valdanex.R
import com.valdanex.helper.adapter.basic.BaseDataBindingAdapter

/**
 * Binds PopSearchEntity items through item_search_pop with no extra variables.
 */
class PopItemAdapter : BaseDataBindingAdapter<PopSearchEntity>(R.layout.item_search_pop) {
}
