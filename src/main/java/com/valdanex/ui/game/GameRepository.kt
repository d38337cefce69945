package com.valdanex.ui.game

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valdanex.App
import com.valdanex.helper.bean.GameData
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait

/**
 * The games of game/list; a failed call gives an empty list.
 */
class GameRepository {
    private val gameList = MutableLiveData<List<GameData>>()

    fun getGameList(): LiveData<List<GameData>> = gameList

    suspend fun loadGames() {
        val result = loadAwait(App.remoteApi().getGameList())
        gameList.value = (result as? HttpResult.onSuccess)?.data?.takeIf { it.isDone }?.data.orEmpty()
    }
}
