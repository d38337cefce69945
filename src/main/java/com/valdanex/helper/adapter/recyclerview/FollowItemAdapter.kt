/*
 * Binds ChannelData rows through item_follow and gives each row's layout the FavoriteViewModel
 * kept by the supplied owner, so expressions in that layout can reach the shared model. The base
 * convert runs first, and this adapter only adds the viewModel variable.
 */
package com.valdanex.helper.adapter.recyclerview

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.helper.adapter.basic.BaseDataBindingAdapter
import com.valdanex.helper.bean.ChannelData
import com.valdanex.ui.favorite.FavoriteViewModel

class FollowItemAdapter(private val mViewModelStoreOwner: ViewModelStoreOwner) :
    BaseDataBindingAdapter<ChannelData>(R.layout.item_follow) {

    override fun convert(holder: BaseDataBindingHolder<ViewDataBinding>, item: ChannelData) {
        super.convert(holder, item)
        // Every bind gets the same instance for a given owner, while a different owner's store
        // would give a separate model.
        val viewModel = ViewModelProvider(mViewModelStoreOwner)[FavoriteViewModel::class.java]
        // Throws unless item_follow is a data binding layout.
        val binding = holder.dataBinding!!
        binding.setVariable(BR.viewModel, viewModel)
    }
}
