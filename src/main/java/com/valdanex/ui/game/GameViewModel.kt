/*
 * Drives a game list screen: refresh hides the error, shows loading and launches the repository
 * load in viewModelScope, and the list getter passes through the repository's data.
 */
package com.valdanex.ui.game

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import com.valdanex.basev2.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class GameViewModel : BaseViewModel() {
    /**
     * Starts true so the screen shows loading before the first refresh.
     */
    private val loading = ObservableField(true)
    private val loadingSecondary = ObservableField(true)
    val errorVisible =  ObservableBoolean(false)

    private val repository = GameRepository()
    fun getLoadingFlag() = loading
    fun getSecondaryLoading() = loadingSecondary

    fun refresh(){
        errorVisible.set(false)
        loading.set(true)
        viewModelScope.launch { repository.loadGames() }
    }

    fun getGameList() = repository.getGameList()

}
