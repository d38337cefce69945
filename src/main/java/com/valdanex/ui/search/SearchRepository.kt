/*
 * Backs the search screens with three LiveData streams, each handed out read-only by its getter.
 * history is decoded from DataStore and written back whole by saveHistory. suggestions comes from
 * the shared PopSearchData cache. results holds only the latest page, replaced by each search call
 * or emptied by clearCache. loadHistory, search and clearCache assign with value, so they must run
 * on the main thread.
 */
package com.valdanex.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdanex.App
import com.valdanex.helper.adapter.recyclerview.PopSearchEntity
import com.valdanex.helper.bean.ChannelData
import com.valdanex.helper.model.data.PopSearchData
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait

/**
 * The search history (kept in DataStore as a JSON array, newest first), the popular keywords of
 * search/keywords (fetched once per process, PopSearchData) and one page of channel/search at a
 * time.
 */
class SearchRepository {
    private val history = MutableLiveData(ArrayList<String>())
    private val suggestions = MutableLiveData<List<PopSearchEntity>>()
    private val results = MutableLiveData<MutableList<ChannelData>>()

    fun historyLiveData(): LiveData<ArrayList<String>> = history

    fun suggestionsLiveData(): LiveData<List<PopSearchEntity>> = suggestions

    fun resultsLiveData(): LiveData<MutableList<ChannelData>> = results

    /**
     * Publishes the stored history, then the popular keywords.
     */
    suspend fun loadHistory() {
        val stored = DataStore.searchHistory
        // Missing or empty stored text gives an empty list without calling Gson.
        history.value = if (stored.isNullOrEmpty()) ArrayList()
        else Gson().fromJson(stored, object : TypeToken<ArrayList<String>>() {}.type)
        // A failed or not-done fetch leaves hasLoaded false, so the next loadHistory tries again,
        // and suggestions still gets whatever list PopSearchData already holds.
        if (!PopSearchData.getHasLoaded()) {
            val result = loadAwait(App.remoteApi().getPopSearch())
            (result as? HttpResult.onSuccess)?.data?.takeIf { it.isDone }?.let { bean ->
                PopSearchData.setList(bean.data.mapIndexed { i, name -> PopSearchEntity(i + 1, name) })
                PopSearchData.setHasLoaded(true)
            }
        }
        suggestions.value = PopSearchData.getList()
    }

    fun saveHistory(list: ArrayList<String>) {
        DataStore.saveSearchHistory(Gson().toJson(list))
    }

    suspend fun search(keyword: String, page: Int) {
        val result = loadAwait(App.remoteApi().getSearchResult(keyword, page))
        // An error, a not-done reply or missing items all become an empty list, which
        // SearchResultFragment takes as the end of the results.
        results.value = (result as? HttpResult.onSuccess)?.data?.takeIf { it.isDone }?.data?.items.orEmpty().toMutableList()
    }

    fun clearCache() {
        results.value = mutableListOf()
    }
}
