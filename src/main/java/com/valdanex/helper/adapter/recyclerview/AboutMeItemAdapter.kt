/*
 * Shows AboutMeItem rows from item_aboutme and sends link taps in each row's text to the player's
 * web panel. Each bind runs the base binding, then gives the layout the owner's PlayerViewModel
 * and installs a link-handling movement method on tv_content.
 */
package com.valdanex.helper.adapter.recyclerview

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.helper.adapter.basic.BaseDataBindingAdapter
import com.valdanex.helper.bean.AboutMeItem
import com.valdanex.helper.ext.removeLinksUnderline
import com.valdanex.ui.player.PlayerViewModel
import com.valdanex.ui.view.LinkClickMovement

class AboutMeItemAdapter(private val mViewModelStoreOwner: ViewModelStoreOwner) :
    BaseDataBindingAdapter<AboutMeItem>(R.layout.item_aboutme) {

    override fun convert(holder: BaseDataBindingHolder<ViewDataBinding>, item: AboutMeItem) {
        super.convert(holder, item)
        // The provider returns the single instance kept in the owner's store, so every row shares
        // it.
        val viewModel = ViewModelProvider(mViewModelStoreOwner)[PlayerViewModel::class.java]
        val binding = holder.dataBinding!!
        binding.setVariable(BR.viewModel, viewModel)
        // This is set on each bind because recycled rows reuse the TextView, and the listener
        // captures this call's viewModel.
        holder.getView<TextView>(R.id.tv_content).movementMethod =
            object : LinkClickMovement() {
                @SuppressLint("SetJavaScriptEnabled")
                override fun onLinkClick(url: String?) {
                   // A null url arrives here as the text "null".
                   viewModel.showWebPanel(true, url.toString())
                }
            }
        holder.getView<TextView>(R.id.tv_content).removeLinksUnderline()
    }
}
