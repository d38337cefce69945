package com.valdanex.ui.hot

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
import com.valdanex.helper.adapter.recyclerview.ChannelItemUserPictureAdapter
import com.valdanex.helper.bean.ChannelData
import com.valdanex.helper.utils.ListenerUtils
import com.valdanex.ui.player.PlayerActivity
import com.valdanex.ui.view.NewsHeaderView
import com.valdanex.ui.view.RefreshHeadView
import databinding.FragmentHotBinding

/**
 * The Hot tab: the game channel grid under NewsHeaderView (news cards and sport list), which
 * shares this fragment's HotViewModel.
 */
class HotFragment : Fragment(), CustomSwipeRefreshLayout.OnRefreshListener {
    private lateinit var binding: FragmentHotBinding
    private val viewModel by lazy { ViewModelProvider(this)[HotViewModel::class.java] }
    private val adapter by lazy { ChannelItemUserPictureAdapter() }
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_hot, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVariable(BR.viewModel, viewModel)
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setCustomHeadview(RefreshHeadView(context))
        adapter.addHeaderView(NewsHeaderView(context, this))
        binding.recyclerView.layoutManager = GridLayoutManager(context, App.getSpanCount())
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> openPlayer(adapter.getItem(position)) }
        adapter.loadMoreModule.preLoadNumber = 5
        // No next page while page 1 is on its way: the grid then holds page 1 alone.
        adapter.loadMoreModule.setOnLoadMoreListener { if (viewModel.refreshing.get() != true) viewModel.loadGamePage(++page) }
        ListenerUtils.onChannelRefresh { onRefresh() }
        return binding.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.getGameLiveData().observe(viewLifecycleOwner) {
            val channels = it as MutableList<ChannelData>
            viewModel.refreshing.set(false)
            binding.refreshLayout.refreshComplete()
            if (page == 1) {
                viewModel.showEmpty.set(channels.isEmpty())
                adapter.setList(channels)
            } else adapter.addData(channels)
            if (channels.isEmpty()) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
        }
        viewModel.getNewsLiveData().observe(viewLifecycleOwner) {
            val channels = it as MutableList<ChannelData>
            viewModel.roundItemAdapter?.run {
                if (viewModel.currentRound == 1) setList(channels) else addData(channels)
                if (channels.isEmpty()) loadMoreModule.loadMoreEnd() else loadMoreModule.loadMoreComplete()
            }
        }
        viewModel.getSportLiveData().observe(viewLifecycleOwner) {
            val channels = it as MutableList<ChannelData>
            viewModel.itemAdapter?.run {
                if (viewModel.pageIndex == 1) setList(channels) else addData(channels)
                if (channels.isEmpty()) loadMoreModule.loadMoreEnd() else loadMoreModule.loadMoreComplete()
            }
        }
        if (viewModel.getGameLiveData().value == null) onRefresh()
    }

    override fun onRefresh() {
        page = 1
        viewModel.currentRound = 1
        viewModel.pageIndex = 1
        viewModel.loadGamePage(1)
        viewModel.loadNewsPage(1)
        viewModel.loadSportPage(1)
    }

    private fun openPlayer(channel: ChannelData) {
        startActivity(Intent(context, PlayerActivity::class.java).apply {
            putExtra("from", "main")
            putExtra("platform", channel.platform)
            putExtra("urlname", channel.urlname)
            putExtra("thumbnail", channel.thumbnails.medium)
        })
    }
}
