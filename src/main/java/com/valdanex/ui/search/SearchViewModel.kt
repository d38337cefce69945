/*
 * Keeps a search screen's keyword history as a local list that is edited here, saved through
 * SearchRepository, then reloaded. Each reload sets loading to true. getHistory refills the local
 * list from the repository's history LiveData, so later edits start from the last fetched list.
 */
package com.valdanex.ui.search

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import com.valdanex.basev2.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class SearchViewModel : BaseViewModel() {

    var keyword = ObservableField("")
    var emptyHistory = ObservableBoolean(false)
    var history = ArrayList<String>()
    var loading = ObservableField(true)

    private val repository = SearchRepository()

    fun refresh() {
        loading.set(true)
        viewModelScope.launch {
            repository.loadHistory()
        }
    }

    fun getHistory() = repository.historyLiveData().let {
        history = it.value as java.util.ArrayList<String>
        it
    }

    fun getSuggestions() = repository.suggestionsLiveData()

    fun clearHistory() {
        history.clear()
        emptyHistory.set(history.isEmpty())
        persistHistory()
    }

    fun clearCache() {
        repository.clearCache()
    }

    /**
     * Moves text to the front without duplicates and keeps at most 15 entries. With 15 entries, a
     * new keyword makes 16, and the entry at index 15 is dropped. Empty text changes nothing.
     */
    fun addHistory(text: String) : ArrayList<String> {
        if (text != "") {
            history = ArrayList(history.filter {
                it != text
            })
            history.add(0, text)
            if (history.size > 15) {
                history.remove(history[15])
            }
            persistHistory()
        }
        return history
    }

    private fun persistHistory() {
        repository.saveHistory(history)
        refresh()
    }
}
