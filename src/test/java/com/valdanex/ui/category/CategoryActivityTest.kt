/*
 * Opens CategoryActivity for a type and slug and reads its channel list from the BaseQuickAdapter
 * of the RecyclerView. open() sets App.channelLanguage and boots the backend before building the
 * activity. channels() waits until the adapter holds data. Before each test DataStore is cleared,
 * and after each test the DataBase singleton is reset, so no state leaks between tests.
 */
package com.valdanex.ui.category

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.valdanex.App
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.helper.bean.ChannelData
import com.valdanex.ui.assertPlayerOpenedWith
import com.valdanex.ui.clearDataStore
import com.valdanex.ui.started
import com.valdanex.ui.resetDataBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {
    @get:Rule
    val backend = TestBackend()

    @Before
    fun clear() = clearDataStore()

    @After
    fun close() = resetDataBase()

    private fun open(type: String, slug: String, language: String): CategoryActivity {
        App.channelLanguage = language
        backend.boot()
        val intent = Intent(App.getAppContext(), CategoryActivity::class.java).putExtra("type", type).putExtra("slug", slug)
        return Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
    }

    @Suppress("UNCHECKED_CAST")
    private fun adapter(activity: CategoryActivity) =
        activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<ChannelData, *>

    private fun channels(activity: CategoryActivity): List<ChannelData> {
        backend.idleUntil { adapter(activity).data.isNotEmpty() }
        return adapter(activity).data
    }

    @Test
    fun platformListsItsChannelsInTheLanguage() {
        val activity = open("platform", "twitch", "en")
        assertEquals("twitch", activity.findViewById<TextView>(R.id.titleText).text.toString())
        val found = channels(activity)
        assertEquals(listOf("lolpro_en", "valo_en", "soccer_en", "apex_en"), found.map { it.urlname })
        // Tapping position 1 must open the player for found[1], which is valo_en.
        // assertPlayerOpenedWith checks PlayerActivity with from "main", the platform, the urlname
        // and the medium thumbnail.
        activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertPlayerOpenedWith(backend.started(activity), found[1])
    }

    @Test
    fun gameListsEmptyStateRefreshAndLoadMoreEnd() {
        assertEquals(listOf("mcbuild"), channels(open("category", "minecraft", "zh")).map { it.urlname })
        val empty = open("category", "no-such-game", "zh")
        // An unknown slug ends with emptyText shown and loadingProgress gone.
        backend.idleUntil { empty.findViewById<View>(R.id.emptyText).visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.loadingProgress).visibility)
        val activity = open("category", "game", "zh")
        val count = channels(activity).size
        val more = adapter(activity).loadMoreModule
        // This forces a load of the next page. End means the backend has no further page.
        more.loadMoreToLoading()
        backend.idleUntil { more.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(LoadMoreStatus.End, more.loadMoreStatus)
        // A refresh resets the status to Complete. The item count then equals the first page
        // again, so the refresh replaces the list rather than appending to it.
        activity.onRefresh()
        backend.idleUntil { more.loadMoreStatus == LoadMoreStatus.Complete }
        assertEquals(count, adapter(activity).data.size)
    }
}
