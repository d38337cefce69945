package com.valdanex.ui.news

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.valdanex.App
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.helper.adapter.recyclerview.ChannelItemAdapter
import com.valdanex.helper.bean.ChannelData
import com.valdanex.ui.player.PlayerActivity
import com.valdanex.ui.view.RefreshHeadView
import databinding.FragmentNewsBinding

/**
 * The News tab: the news channels, a page at a time.
 */
class NewsFragment : Fragment(), CustomSwipeRefreshLayout.OnRefreshListener {
    private lateinit var binding: FragmentNewsBinding
    private val viewModel by lazy { ViewModelProvider(this)[NewsViewModel::class.java] }
    private val adapter by lazy { ChannelItemAdapter() }
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_news, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVariable(BR.viewModel, viewModel)
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setCustomHeadview(RefreshHeadView(context))
        binding.recyclerView.layoutManager = GridLayoutManager(context, App.getSpanCount())
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val channel = adapter.getItem(position)
            viewModel.loadChannel(channel)
            startActivity(Intent(context, PlayerActivity::class.java).apply {
                putExtra("from", "main")
                putExtra("platform", channel.platform)
                putExtra("urlname", channel.urlname)
                putExtra("thumbnail", channel.thumbnails.medium)
            })
        }
        adapter.loadMoreModule.preLoadNumber = 5
        // No next page while page 1 is on its way: the list then holds page 1 alone.
        adapter.loadMoreModule.setOnLoadMoreListener { if (viewModel.refreshing.get() != true) viewModel.loadPage(++page) }
        return binding.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.getNews().observe(viewLifecycleOwner) {
            val channels = it as MutableList<ChannelData>
            viewModel.refreshing.set(false)
            viewModel.hasNextPage.set(channels.isNotEmpty())
            binding.refreshLayout.refreshComplete()
            if (page == 1) adapter.setList(channels) else adapter.addData(channels)
            if (channels.isEmpty()) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
        }
        if (viewModel.getNews().value == null) onRefresh()
    }

    override fun onRefresh() {
        page = 1
        viewModel.loadPage(page)
    }
}
