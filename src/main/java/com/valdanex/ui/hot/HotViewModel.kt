/*
 * Drives the hot screen from three separate feed repositories, one each for game, news and sport,
 * with every load launched on viewModelScope so it is cancelled when the view model is cleared.
 * The loaders only start requests, and results reach the screen through the matching LiveData
 * getter.
 */
package com.valdanex.ui.hot

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.valdanex.basev2.viewmodel.BaseViewModel
import com.valdanex.helper.adapter.recyclerview.ChannelItemAdapter
import com.valdanex.helper.adapter.recyclerview.ChannelRoundItemAdapter
import com.valdanex.helper.bean.ChannelData
import com.valdanex.ui.news.NewsFeedRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HotViewModel : BaseViewModel() {

    /**
     * Each category has its own repository instance, and each getter below reads only its own
     * instance's list.
     */
    private val gameFeed = NewsFeedRepository()
    private val newsFeed = NewsFeedRepository()
    private val sportFeed = NewsFeedRepository()

    /**
     * Both flags start true, before any load has finished.
     */
    val refreshing = ObservableField(true)
    val hasMore = ObservableField(true)
    val showEmpty = ObservableBoolean(false)

    var currentRound = 1
    var pageIndex = 1

    var itemAdapter: ChannelItemAdapter? = null
    var roundItemAdapter: ChannelRoundItemAdapter? = null

    fun loadGamePage(page: Int) {
        // First page: reset the empty state and show the refresh indicator
        if (page == 1) {
            showEmpty.set(false)
            refreshing.set(true)
        }
        // Unlike the other loaders, this one returns no Job, so callers cannot join or cancel a
        // game load.
        viewModelScope.launch {
            gameFeed.load(null, "game", page)
        }
    }

    fun loadNewsPage(page: Int): Job {
        return viewModelScope.launch {
            newsFeed.load(null, "news", page, true)
        }
    }

    fun loadSportPage(page: Int): Job {
        return viewModelScope.launch {
            sportFeed.load(null, "sport", page)
        }
    }

    /**
     * The lists are typed LiveData<*>, so observers must cast to the element type.
     */
    fun getGameLiveData(): LiveData<*> = gameFeed.getChannelList()
    fun getNewsLiveData(): LiveData<*> = newsFeed.getChannelList()
    fun getSportLiveData(): LiveData<*> = sportFeed.getChannelList()

    /**
     * Counts a watch of a news channel; newsFeed orders the news row by these counts.
     */
    fun loadChannelData(channelData: ChannelData): Job {
        // The returned Job lets a caller join or cancel the update.
        return viewModelScope.launch {
            newsFeed.updateChannel(channelData)
        }
    }
}
