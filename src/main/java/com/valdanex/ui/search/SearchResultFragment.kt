/*
 * Lists the channels that match the "query" argument, one page per request, and opens
 * PlayerActivity for a tapped channel. The fragment keeps the page counter. The view model's
 * results LiveData delivers each page, and the observer uses the counter to either replace the
 * list (page 1) or append to it. An empty page stops further load-more requests.
 */
package com.valdanex.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.helper.adapter.recyclerview.SearchResultAdapter
import com.valdanex.ui.player.PlayerActivity
import databinding.FragmentSearchResultBinding

/**
 * The channels found for the argument "query", a page at a time.
 */
class SearchResultFragment : Fragment() {
    private lateinit var binding: FragmentSearchResultBinding
    /**
     * Scoped to the fragment, so results already fetched outlive a recreated view; the check
     * before the first search relies on this.
     */
    private val viewModel by lazy { ViewModelProvider(this)[SearchResultViewModel::class.java] }
    private val adapter by lazy { SearchResultAdapter() }
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_result, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        viewModel.keyword.set(arguments?.getString("query"))
        binding.setVariable(BR.viewModel, viewModel)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val channel = adapter.getItem(position)
            startActivity(Intent(context, PlayerActivity::class.java).apply {
                putExtra("from", "main")
                putExtra("platform", channel.platform)
                putExtra("urlname", channel.urlname)
                putExtra("thumbnail", channel.thumbnails.medium)
            })
        }
        // page is raised before the request, so by the time the reply arrives the observer sees a
        // page above 1 and appends.
        adapter.loadMoreModule.setOnLoadMoreListener { viewModel.searchPage(++page) }
        viewModel.getResults().observe(viewLifecycleOwner) {
            viewModel.loading.set(false)
            // Only the first page decides the empty state; an empty later page just ends paging.
            if (page == 1) {
                viewModel.empty.set(it.isEmpty())
                adapter.setList(it)
            } else adapter.addData(it)
            // loadMoreEnd stops the adapter from asking for more, while loadMoreComplete lets the
            // next scroll to the end call the listener above again.
            if (it.isEmpty()) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
        }
        // Searches only when the view model holds no results yet, so a recreated view reuses the
        // results already delivered instead of fetching page 1 again.
        if (viewModel.getResults().value == null) viewModel.searchPage(page)
        return binding.root
    }
}
