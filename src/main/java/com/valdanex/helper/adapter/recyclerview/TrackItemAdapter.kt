package com.valdanex.helper.adapter.recyclerview

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.helper.adapter.basic.BaseDataBindingAdapter
import com.valdanex.ui.player.HlsSource
import com.valdanex.ui.player.PlayerViewModel

class TrackItemAdapter(private val mViewModelStoreOwner: ViewModelStoreOwner):
    BaseDataBindingAdapter<HlsSource>(R.layout.item_track) {

    override fun convert(holder: BaseDataBindingHolder<ViewDataBinding>, item: HlsSource) {
        super.convert(holder, item)
        val viewModel = ViewModelProvider(mViewModelStoreOwner)[PlayerViewModel::class.java]
        val binding = holder.dataBinding!!
        // Selected means this row's position equals sourceIndex, so list order must match that index;
        // sourceIndex at 2 marks only the third row.
        binding.setVariable(BR.selected,  holder.adapterPosition == viewModel.sourceIndex.get())
    }
}
