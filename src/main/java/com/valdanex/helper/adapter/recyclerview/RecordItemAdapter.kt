/*
 * Binds RecordItem rows through item_record and gives each row the FavoriteViewModel held by the
 * supplied owner as its viewModel variable. The base convert runs before that variable is set.
 */
package com.valdanex.helper.adapter.recyclerview

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.helper.adapter.basic.BaseDataBindingAdapter
import com.valdanex.ui.favorite.FavoriteViewModel

class RecordItemAdapter(private val mViewModelStoreOwner: ViewModelStoreOwner) :
    BaseDataBindingAdapter<RecordItem>(R.layout.item_record) {

    override fun convert(holder: BaseDataBindingHolder<ViewDataBinding>, item: RecordItem) {
        super.convert(holder, item)
        // This is fetched on each bind, but the owner's store returns the same instance every
        // time.
        val shared = ViewModelProvider(mViewModelStoreOwner)[FavoriteViewModel::class.java]
        // Throws unless item_record is a data binding layout.
        holder.dataBinding!!.setVariable(BR.viewModel, shared)
    }

}
