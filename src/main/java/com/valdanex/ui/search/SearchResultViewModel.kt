package com.valdanex.ui.search

import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import com.valdanex.basev2.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchResultViewModel : BaseViewModel() {

    var keyword = ObservableField("")
    var loading = ObservableField(false)
    val empty = ObservableField(false)
    var placeholder = ObservableField(false)

    private val repository = SearchRepository()

    /**
     * Only page 1 resets the placeholder and shows the loading flag. Later pages load without
     * them. Returns null, and starts nothing, when keyword holds null.
     */
    fun searchPage(page: Int) : Job? {
        keyword.get()?.let { nowKeyword ->
            if (page == 1) {
                placeholder.set(false)
                loading.set(true)
            }
            return viewModelScope.launch {
                repository.search(nowKeyword, page)
            }

        }
        return null
    }

    /**
     * Keeps the first 20 characters and the last one, with "..." between them. A 25-character
     * keyword becomes 20 characters, "...", then its 25th character. Up to 21 characters are
     * shown whole.
     */
    fun getDisplayKeyword(): String? {
        return keyword.get()?.let { nowKeyword ->
            nowKeyword.takeIf { it.length > 21 }?.replaceRange(20, nowKeyword.count() - 1, "...")
        } ?: keyword.get()
    }

    fun getResults() = repository.resultsLiveData()
}
