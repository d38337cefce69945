/*
 * Serves as a section adapter in which header rows and item rows use separate layouts. Both are
 * filled the same way: the item is assigned to the layout's item variable and bindings run at
 * once.
 */
package com.valdanex.helper.adapter.basic

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.valdanex.BR

abstract class BaseMultipleItemAdapter<T: SectionEntity> (
    @LayoutRes sectionHeadResId: Int,
    @LayoutRes layoutResId: Int
): BaseSectionQuickAdapter<T, BaseDataBindingHolder<ViewDataBinding>>(sectionHeadResId, layoutResId) {
    override fun convert(holder: BaseDataBindingHolder<ViewDataBinding>, item: T) {
        with(holder.dataBinding) {
            // setVariable returns false without error if the layout declares no variable named
            // item, so a mismatched layout simply stays unbound.
            this?.setVariable(BR.item, item)
            this?.executePendingBindings()
        }
    }

    /**
     * The header receives the same SectionEntity type as the rows, so its layout needs an item
     * variable of a compatible type.
     */
    override fun convertHeader(helper: BaseDataBindingHolder<ViewDataBinding>, item: T) {
        with(helper.dataBinding) {
            // With a null dataBinding, both calls are skipped and the header shows its static
            // layout.
            this?.setVariable(BR.item, item)
            this?.executePendingBindings()
        }
    }
}
