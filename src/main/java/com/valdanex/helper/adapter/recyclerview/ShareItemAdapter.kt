/*
 * Binds ShareEntity options through item_share with only the base data binding.
 */
package com.valdanex.helper.adapter.recyclerview

import com.valdanex.R
import com.valdanex.helper.adapter.basic.BaseDataBindingAdapter

class ShareItemAdapter: BaseDataBindingAdapter<ShareEntity>(R.layout.item_share) {}
