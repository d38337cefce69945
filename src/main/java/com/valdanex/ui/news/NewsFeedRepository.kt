package com.valdanex.ui.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valdanex.App
import com.valdanex.db.DataBase
import com.valdanex.db.NewsData
import com.valdanex.helper.bean.ChannelData
import com.valdanex.helper.bean.ChannelEntity
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One page of channel/list at a time: each load replaces the list with the page's channels, an
 * empty list when the page is past the end or the call failed.
 */
class NewsFeedRepository {
    private val channelList = MutableLiveData<MutableList<ChannelData>>()
    private val newsDao by lazy { DataBase.getInstance(App.getAppContext()).newsDao }

    /** Counts the loads of page 1: a refresh drops the answers of every load sent before it. */
    private var refreshes = 0

    fun getChannelList(): LiveData<MutableList<ChannelData>> = channelList

    /**
     * byWatchTimes puts the news channels watched most often (the news table) first.
     */
    suspend fun load(platform: String?, category: String?, page: Int, byWatchTimes: Boolean = false) {
        val refresh = if (page == 1) ++refreshes else refreshes
        val result = loadAwait(App.remoteApi().getChannelList(platform, category, page))
        var items = (result as? HttpResult.onSuccess)?.data?.takeIf { it.isDone }?.data?.items.orEmpty()
        if (byWatchTimes) {
            items = withContext(Dispatchers.IO) {
                items.map { ChannelEntity(it, newsDao.getNews(it.urlname)?.watchTimes ?: 0) }
                    .sortedByDescending { it.newsTime }.map { it.data }
            }
        }
        if (refresh == refreshes) channelList.value = items.toMutableList()
    }

    /**
     * Counts one more watch of a news channel, with the time in epoch seconds.
     */
    suspend fun updateChannel(channel: ChannelData) = withContext(Dispatchers.IO) {
        val news = newsDao.getNews(channel.urlname)
        (news ?: NewsData()).apply {
            urlname = channel.urlname
            platform = channel.platform
            account = channel.account.orEmpty()
            name = channel.name
            thumbnail = channel.thumbnails.medium.orEmpty()
            title = channel.title
            userPicture = channel.userPicture.orEmpty()
            watchTimes += 1
            timestamp = (System.currentTimeMillis() / 1000).toString()
        }.let { if (news == null) newsDao.insert(it) else newsDao.update(it) }
    }
}
