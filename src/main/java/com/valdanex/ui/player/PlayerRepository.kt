package com.valdanex.ui.player

import androidx.lifecycle.MutableLiveData
import com.valdanex.App
import com.valdanex.helper.bean.Live
import com.valdanex.helper.network.BackendInterceptor
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

class PlayerRepository {
    private val api = App.remoteApi()

    val liveResult = MutableLiveData<Live>()
    val followResult = MutableLiveData<Boolean?>()

    /** The stream's qualities; empty when the channel has nothing to play. */
    val sourceResult = MutableLiveData<List<HlsSource>>()

    /** The live info fetched again while the stream plays. */
    val liveUpdateResult = MutableLiveData<Live>()

    private suspend fun live(platform: String, urlname: String): Live? =
        when (val result = loadAwait(api.getChannelLive(platform, urlname))) {
            is HttpResult.onSuccess -> if (result.data.isDone) result.data.data else null
            is HttpResult.onError -> null
        }

    /** An offline or unknown channel gives an empty source list. */
    suspend fun fetchLiveInfo(platform: String, urlname: String) {
        live(platform, urlname)?.let { liveResult.postValue(it) } ?: sourceResult.postValue(emptyList())
    }

    suspend fun fetchLiveUpdate(platform: String, urlname: String) {
        live(platform, urlname)?.let { liveUpdateResult.postValue(it) }
    }

    suspend fun fetchFollowStatus(platform: String, urlname: String) {
        live(platform, urlname)?.let { followResult.postValue(it.isFavorite) }
    }

    /** The new state is posted only when the backend took it. */
    suspend fun followChannel(following: Boolean, platform: String, urlname: String) {
        val request = if (following) api.setFollow(platform, urlname) else api.setUnFollow(platform, urlname)
        val result = loadAwait(request)
        if (result is HttpResult.onSuccess && result.data.isDone) followResult.postValue(following)
    }

    /**
     * Reads the master playlist at path: the playlist itself comes first, labelled auto, then one
     * source per variant, named by its NAME attribute or its height ("1080p60" gives 1080p at 60).
     */
    suspend fun requestStreamUrl(path: String, auto: String) {
        val sources = arrayListOf(HlsSource(auto, "", path))
        try {
            val playlist = withContext(Dispatchers.IO) {
                client.newCall(Request.Builder().url(path).build()).execute().use {
                    if (it.isSuccessful) it.body?.string() else null
                }
            }
            val lines = playlist.orEmpty().lines().map { it.trim() }
            lines.forEachIndexed { i, line ->
                if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size) {
                    val name = Regex("NAME=\"([^\"]*)\"").find(line)?.groupValues?.get(1)
                        ?: Regex("RESOLUTION=\\d+x(\\d+)").find(line)?.groupValues?.get(1)?.plus("p")
                        ?: return@forEachIndexed
                    val label = Regex("(\\d+p)(\\d*)").find(name)
                    sources.add(
                        HlsSource(
                            label?.groupValues?.get(1) ?: name,
                            label?.groupValues?.get(2).orEmpty(),
                            path.toHttpUrlOrNull()?.resolve(lines[i + 1])?.toString() ?: lines[i + 1]
                        )
                    )
                }
            }
            if (playlist == null) sources.clear()
        } catch (e: Exception) {
            sources.clear()
        }
        sourceResult.postValue(sources)
    }

    companion object {
        private val client by lazy { OkHttpClient.Builder().addInterceptor(BackendInterceptor()).build() }
    }
}
