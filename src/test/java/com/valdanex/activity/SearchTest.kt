/*
 * Drives the Search activity for the query "news" against TestBackend. openNewsTwoAPage restarts
 * the backend with a page size of 2 instead of 10, so the three matching channels need a second
 * page. It also sets the channel language to zh and waits until loadingLayout hides. Tests give
 * the RecyclerView an explicit size with layOut and then scroll it to ask for the next page.
 * Failures are set up by stopping backend.server, and recovery by restarting it with the same data
 * change.
 */
package com.valdanex.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valdanex.R
import com.valdanex.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val backend = TestBackend()

    /** Opens the search for "news" in the channel language zh, two channels a page, once its first page is in. */
    private fun openNewsTwoAPage(): ActivityController<Search> {
        // The restart rewrites the backend's data text; with pageSize 2, one scroll is enough to
        // need a second request.
        backend.restart { it.replace("pageSize\t10", "pageSize\t2") }
        // commit() stores the language before setup() runs, so the activity reads zh.
        RuntimeEnvironment.getApplication().getSharedPreferences("LANGUAGE", 0).edit().putString("channelLanguage", "zh").commit()
        val controller = Robolectric.buildActivity(Search::class.java, Intent().putExtra("query", "news")).setup()
        backend.idleUntil { controller.get().findViewById<View>(R.id.loadingLayout).visibility == View.INVISIBLE }
        return controller
    }

    private fun RecyclerView.layOut(height: Int) {
        // The width is fixed at 840 and the height decides how many rows get bound. At 100 only
        // the first rows are bound; at 1920 every loaded row is.
        measure(View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 840, height)
    }

    @Test
    fun theQueryShowsItsChannelsInTheChannelLanguagePageByPageAndOpensThePlayer() {
        val controller = openNewsTwoAPage()
        val search = controller.get()
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        list.layOut(100)
        // Scrolling past the end of a 100-pixel-high list asks for the next page.
        list.scrollBy(0, 500)
        backend.idleUntil { list.adapter!!.itemCount == 4 } // 3 channels on 2 pages, the footer
        list.layOut(1920)
        // mapNotNull drops the footer row, which has no txtTitle.
        val titles = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.txtTitle)?.text?.toString() }
        assertEquals(listOf("整點新聞", "即時新聞", "記者會直播"), titles)

        list.getChildAt(0).performClick()
        // This runs main-thread work due within 500 ms before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val player = shadowOf(search).nextStartedActivity
        assertEquals(VideoPlay::class.java.name, player.component!!.className)
        // The "resource" extra carries the ga_search string so the player knows it was opened from
        // search.
        assertEquals(search.getString(R.string.ga_search), player.getStringExtra("resource"))
        controller.pause().stop().destroy()
    }

    @Test
    fun aRefreshThatFailsShowsTheRetryLayout() {
        val controller = Robolectric.buildActivity(Search::class.java, Intent().putExtra("query", "news")).setup()
        val search = controller.get()
        backend.idleUntil { search.findViewById<View>(R.id.loadingLayout).visibility == View.INVISIBLE }
        // stop(0) shuts the server with no grace period, so the refresh request fails.
        backend.server.stop(0)
        val swipe = search.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").run { isAccessible = true; get(swipe) } as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        backend.idleUntil { search.findViewById<View>(R.id.reloadLayout).visibility == View.VISIBLE }
        // After the failed refresh the swipe layout hides and the no-content text shows.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(R.id.swipeRefreshLayout, R.id.txtNoContent).map { search.findViewById<View>(it).visibility })
        controller.pause().stop().destroy()
    }

    @Test
    fun aPageThatFailedToLoadAddsNoRowsAndIsAskedForAgain() {
        val controller = openNewsTwoAPage()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerView)
        list.layOut(100)
        backend.server.stop(0)
        list.scrollBy(0, 500)
        // The condition never holds, so this only lets the backend and main thread run up to the
        // limit of 2, giving the failed page request time to come back.
        backend.idleUntil(2) { false }
        backend.restart { it.replace("pageSize\t10", "pageSize\t2") }
        // Each pass lays the list out and nudges it up and back so it asks again for the failed
        // page, until the three channels and the footer are in.
        backend.idleUntil { list.layOut(100); list.scrollBy(0, -10); list.scrollBy(0, 10); list.adapter!!.itemCount == 4 }
        assertEquals(4, list.adapter!!.itemCount)
        controller.pause().stop().destroy()
    }
}
