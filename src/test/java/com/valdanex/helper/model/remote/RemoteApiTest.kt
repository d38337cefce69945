package com.valdanex.helper.model.remote

import com.valdanex.App
import com.valdanex.TestBackend
import com.valdanex.TestBackend.Companion.success
import com.valdanex.helper.bean.FollowBean
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait
import com.valdanex.helper.utils.RemoteUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's network layer against the backend stand-in, which the backend setting points at.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteApiTest {
    @get:Rule
    val backend = TestBackend()
    private val api get() = App.remoteApi()

    @Test
    fun bootLeavesAKeyThatSignsChannelPages() = runBlocking {
        backend.boot()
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
        backend.boot()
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
        backend.boot()
        DataStore.saveSessionId("")
        val login = success(loadAwait(api.getLoginDataAsync(type = "google", token = "g-alice")))
        assertTrue(login.isDone)
        assertNotEquals("", DataStore.getSessionId)

        fun followed(list: FollowBean) =
            (list.data!!.onlineItems.orEmpty() + list.data!!.offlineItems.orEmpty()).map { it.urlname }

        assertTrue(success(loadAwait(api.setFollow("youtube", "mc_en"))).isDone)
        assertTrue("mc_en" in followed(success(loadAwait(api.getFollowList()))))
        assertTrue(success(loadAwait(api.setUnFollow("youtube", "mc_en"))).isDone)
        assertTrue("mc_en" !in followed(success(loadAwait(api.getFollowList()))))
    }
}
