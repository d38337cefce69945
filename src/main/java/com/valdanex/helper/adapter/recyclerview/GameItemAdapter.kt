package com.valdanex.helper.adapter.recyclerview

import com.valdanex.R
import com.valdanex.helper.adapter.basic.BaseDataBindingAdapter
import com.valdanex.helper.bean.GameData

/**
 * Binds GameData through item_category using only the base data binding.
 */
class GameItemAdapter : BaseDataBindingAdapter<GameData>(R.layout.item_category) {

}
