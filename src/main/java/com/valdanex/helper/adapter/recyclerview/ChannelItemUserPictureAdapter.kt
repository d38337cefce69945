/*
 * Binds ChannelData through item_live_channel_user_picture using only the base data binding, with
 * LoadMoreModule enabling load-more paging.
 */
package com.valdanex.helper.adapter.recyclerview

import com.chad.library.adapter.base.module.LoadMoreModule
import com.valdanex.R
import com.valdanex.helper.adapter.basic.BaseDataBindingAdapter
import com.valdanex.helper.bean.ChannelData

class ChannelItemUserPictureAdapter :
    BaseDataBindingAdapter<ChannelData>(R.layout.item_live_channel_user_picture), LoadMoreModule {

}
