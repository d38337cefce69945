package com.valdanex.helper.adapter.recyclerview

import com.valdanex.R
import com.valdanex.helper.adapter.basic.BaseDataBindingAdapter

/**
 * Each item is a plain String, bound as-is through item_search_history.
 */
class HistoryItemAdapter :
    BaseDataBindingAdapter<String>(R.layout.item_search_history) {

}
