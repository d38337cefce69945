package com.valdanex.helper.model.remote

import backend.Backend
import com.sun.net.httpserver.HttpServer
import com.valdanex.App
import com.valdanex.helper.model.data.AdsData
import com.valdanex.helper.model.data.InitData
import com.valdanex.helper.model.key.CaculateKey
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait
import com.valdanex.helper.utils.RemoteUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Paths

/**
 * The app's network layer against the backend stand-in, which the backend setting points at.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteApiTest {
    private lateinit var server: HttpServer
    private val api get() = App.remoteApi()

    @Before
    fun startBackend() {
        server = Backend.start(0, Paths.get("stubs/backend/data.txt"))
        System.setProperty("valdanex.backend", "http://localhost:${server.address.port}/")
    }

    @After
    fun stopBackend() {
        System.clearProperty("valdanex.backend")
        server.stop(0)
    }

    private fun <T> success(result: HttpResult<T>): T = (result as HttpResult.onSuccess).data

    /** The boot calls in the order LaunchViewModel makes them: IP, init, ads, key. */
    private suspend fun boot() {
        RemoteUtils.user_ip = success(loadAwait(api.getUserIP())).data
        InitData.data = success(loadAwait(api.getInit())).data
        AdsData.data = success(loadAwait(api.getAds())).data
        val key = success(loadAwait(api.getKey())).data
        RemoteUtils.key = CaculateKey(InitData.data.date, key.code, key.key).getKey()
    }

    @Test
    fun bootLeavesAKeyThatSignsChannelPages() = runBlocking {
        boot()
        val first = success(loadAwait(api.getChannelList("", "", 1, ""))).data
        val second = success(loadAwait(api.getChannelList("", "", 2, ""))).data
        assertEquals(10, first.items.size)
        assertTrue(second.items.isNotEmpty())
        assertTrue(first.items.map { it.urlname }.intersect(second.items.map { it.urlname }.toSet()).isEmpty())
        val youtube = success(loadAwait(api.getChannelList("youtube", "", 1, ""))).data
        assertTrue(youtube.items.isNotEmpty() && youtube.items.all { it.platform == "youtube" })
    }

    @Test
    fun wrongKeyIsRefusedAndTheIpIsFetchedAgain() = runBlocking {
        boot()
        val realIp = RemoteUtils.user_ip
        RemoteUtils.key = "not-the-key"
        assertEquals(403, (loadAwait(api.getChannelList("", "game")) as HttpResult.onError).code)

        RemoteUtils.user_ip = ""
        RemoteUtils.getUserIP()
        repeat(50) { if (RemoteUtils.user_ip.isEmpty()) delay(100) }
        assertEquals(realIp, RemoteUtils.user_ip)
    }

    @Test
    fun followThenListThenUnfollow() = runBlocking {
        boot()
        DataStore.saveSessionId("")
        val login = success(loadAwait(api.getLoginDataAsync(type = "google", token = "g-alice")))
        assertTrue(login.isDone)
        assertNotEquals("", DataStore.getSessionId)

        fun followed(list: com.valdanex.helper.bean.FollowBean) =
            (list.data!!.onlineItems.orEmpty() + list.data!!.offlineItems.orEmpty()).map { it.urlname }

        assertTrue(success(loadAwait(api.setFollow("youtube", "mc_en"))).isDone)
        assertTrue("mc_en" in followed(success(loadAwait(api.getFollowList()))))
        assertTrue(success(loadAwait(api.setUnFollow("youtube", "mc_en"))).isDone)
        assertTrue("mc_en" !in followed(success(loadAwait(api.getFollowList()))))
    }
}
