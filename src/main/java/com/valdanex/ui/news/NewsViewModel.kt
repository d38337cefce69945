/*
 * Backs the news screen by handing out the repository's channel list as LiveData, keeping
 * observable flags for data binding, and running page loads and channel updates as coroutines in
 * viewModelScope, which are cancelled when the view model is cleared.
 */
package com.valdanex.ui.news

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.valdanex.basev2.viewmodel.BaseViewModel
import com.valdanex.helper.bean.ChannelData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewsViewModel : BaseViewModel() {
    fun getNews(): LiveData<*> {
        return newsRepository.getChannelList()
    }

    /**
     * One repository per view model, shared by all three public calls.
     */
    private val newsRepository: NewsFeedRepository = NewsFeedRepository()
    var refreshing = ObservableField<Boolean>(true)
        private set
    var hasNextPage = ObservableField<Boolean>(true)
        private set
    var loading: ObservableBoolean = ObservableBoolean(false)
        private set

    fun loadPage(page: Int) {
        // The first page restarts the list, so it shows the refresh state
        if (1 == page) {
            loading.set(false)
            refreshing.set(true)
        }
        viewModelScope.launch {
            newsRepository.load(null, "news", page)
        }
    }

    /**
     * Returns the Job so a caller can wait for or cancel the channel update.
     */
    fun loadChannel(channelData: ChannelData): Job {
        return viewModelScope.launch { newsRepository.updateChannel(channelData) }
    }
}
