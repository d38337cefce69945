/*
 * Binds each list item into the row layout's item variable and applies hoverView to the row.
 */
package com.valdanex.helper.adapter.basic

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.valdanex.BR
import com.valdanex.helper.ext.hoverView

abstract class BaseDataBindingAdapter<T : Any>(@LayoutRes layoutId: Int) : BaseQuickAdapter<T, BaseDataBindingHolder<ViewDataBinding>>(layoutId){
    override fun convert(holder: BaseDataBindingHolder<ViewDataBinding>, item: T) {
        with(holder.dataBinding) {
            this?.setVariable(BR.item, item)
            // Bindings are applied immediately rather than on the next frame, so a recycled row
            // shows the new item before it is measured.
            this?.executePendingBindings()
        }
        // This runs even when dataBinding is null, meaning the layout has no data binding.
        hoverView(holder.itemView)
    }
}
