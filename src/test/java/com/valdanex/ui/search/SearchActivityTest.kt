/*
 * Robolectric tests that drive SearchActivity against the TestBackend rule, clearing the data
 * store before each test and resetting the database after it. Searches go through the real input
 * field and the IME search action, then wait on the backend until results or the empty state
 * appear. The tests cover popular keywords, results and the player they open, and the search
 * history: its order, its cap, clearing it and its copy in DataStore. They also check how a long
 * keyword is shortened for display.
 */
package com.valdanex.ui.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.helper.adapter.recyclerview.PopSearchEntity
import com.valdanex.helper.bean.ChannelData
import com.valdanex.helper.model.local.DataStore
import com.valdanex.ui.assertPlayerOpenedWith
import com.valdanex.ui.clearDataStore
import com.valdanex.ui.items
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val backend = TestBackend()

    @Before
    fun clear() = clearDataStore()

    @After
    fun close() = resetDataBase()

    /**
     * Boots the backend before building the activity, so the backend is up when setup() takes the
     * activity through create, start and resume.
     */
    private fun open(): SearchActivity {
        backend.boot()
        return Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    /**
     * Looks the id up only inside searchContainer, so a view with the same id elsewhere in the
     * activity is not found; gives null while the id is absent.
     */
    private fun result(activity: SearchActivity, id: Int): View? = activity.findViewById<View>(R.id.searchContainer).findViewById(id)

    /** Searches from the bar and waits for the results or the empty state. */
    private fun search(activity: SearchActivity, text: String): List<ChannelData> {
        activity.findViewById<EditText>(R.id.searchInput).apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The wait ends on either outcome: a non-empty result list, or the empty-state text made
        // visible by a search with no matches.
        backend.idleUntil { (result(activity, R.id.recyclerView) as RecyclerView?)?.let { items<Any>(it).isNotEmpty() } == true
                || result(activity, R.id.emptyText)?.visibility == View.VISIBLE }
        return items(result(activity, R.id.recyclerView) as RecyclerView)
    }

    @Test
    fun searchListsChannelsAndKeepsHistory() {
        val activity = open()
        val popular = activity.findViewById<RecyclerView>(R.id.popularList)
        backend.idleUntil { items<Any>(popular).isNotEmpty() }
        assertEquals(PopSearchEntity(1, "英雄聯盟"), items<PopSearchEntity>(popular)[0])
        val results = search(activity, "minecraft")
        // Compared as a set of urlnames, so the order of the results does not matter.
        assertEquals(setOf("mcbuild", "mc_en", "mc_ja"), results.map { it.urlname }.toSet())
        assertEquals("minecraft", (result(activity, R.id.keywordText) as TextView).text.toString())
        (result(activity, R.id.recyclerView) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertPlayerOpenedWith(backend.started(activity), results[0])

        assertEquals(emptyList<ChannelData>(), search(activity, "no channel has this"))
        val history = activity.findViewById<RecyclerView>(R.id.historyList)
        backend.idleUntil { items<String>(history).size == 2 }
        // Newest first, and DataStore keeps the same order as a JSON array string.
        assertEquals(listOf("no channel has this", "minecraft"), items<String>(history))
        assertEquals("[\"no channel has this\",\"minecraft\"]", DataStore.searchHistory)
    }

    @Test
    fun historyKeepsFifteenNewestAndClears() {
        val viewModel = ViewModelProvider(open())[SearchViewModel::class.java]
        (1..16).forEach { viewModel.addHistory("k$it") }
        // Sixteen adds under a cap of fifteen drop k1 and leave k16 down to k2, newest first;
        // adding k10 again moves it to the front without repeating it, giving k10, k16 to k11,
        // then k9 to k2.
        assertEquals(listOf(10, 16, 15, 14, 13, 12, 11, 9, 8, 7, 6, 5, 4, 3, 2).map { "k$it" }, viewModel.addHistory("k10"))
        val activity = open()
        val history = activity.findViewById<RecyclerView>(R.id.historyList)
        backend.idleUntil { items<String>(history).size == 15 }
        activity.findViewById<View>(R.id.clearHistoryButton).performClick()
        backend.idleUntil { ShadowDialog.getLatestDialog() != null }
        // Clearing asks first: the button opens a dialog, and its check view confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.check).performClick()
        backend.idleUntil { items<String>(history).isEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyHistoryText).visibility)
        assertEquals("[]", DataStore.searchHistory)
    }

    @Test
    fun longKeywordShortenedShortShownWhole() {
        val viewModel = SearchResultViewModel()
        viewModel.keyword.set("league")
        assertEquals("league", viewModel.getDisplayKeyword())
        viewModel.keyword.set("abcdefghijklmnopqrstuvwxy")
        // The 25 characters become the first 20, three dots and the last character; the
        // 6-character keyword stays whole.
        assertEquals("abcdefghijklmnopqrst...y", viewModel.getDisplayKeyword())
    }
}
