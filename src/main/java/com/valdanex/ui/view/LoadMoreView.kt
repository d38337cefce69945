/*
 * Supplies BaseLoadMoreView with a list footer inflated from view_load_more and with the four
 * child views, found by id in that one layout, that the base class switches between for the
 * loading, complete, end and failed states.
 */
package com.valdanex.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdanex.R

/**
 * The footer of a paged list: loading, done, no more, or failed (tap to retry).
 */
class LoadMoreView(private val context: Context) : BaseLoadMoreView() {
    /**
     * attachToRoot is false so the adapter adds the inflated view itself.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.view_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_complete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_end)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_fail)
}
