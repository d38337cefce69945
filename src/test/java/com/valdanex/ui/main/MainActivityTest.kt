/*
 * Robolectric tests that drive MainActivity against the TestBackend rule, checking its
 * bottom-navigation tabs, lists, login state, dialogs and stored settings. Each test calls launch,
 * which sets App.isFirstOpen, boots the backend, runs an optional hook and only then creates and
 * resumes the activity, so the hook can change data the activity reads while starting. Work that
 * finishes later is awaited through backend.idleUntil polling a condition, while idle() only
 * drains the main looper. State that outlives one test sits in the data store, the login factory
 * and the database, which the before and after steps reset through clearDataStore, a logout and
 * resetDataBase.
 */
package com.valdanex.ui.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.goodiebag.horizontalpicker.HorizontalPicker
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valdanex.App
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.db.DataBase
import com.valdanex.db.LiveEntity
import com.valdanex.helper.adapter.recyclerview.RecordItem
import com.valdanex.helper.bean.ChannelData
import com.valdanex.helper.bean.GameData
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.model.data.InitData
import com.valdanex.helper.model.local.DataStore
import com.valdanex.ui.category.CategoryActivity
import com.valdanex.ui.assertPlayerOpenedWith
import com.valdanex.ui.clearDataStore
import com.valdanex.ui.items
import com.valdanex.ui.started
import com.valdanex.ui.game.GameFragment
import com.valdanex.ui.hot.HotFragment
import com.valdanex.ui.login.LoginActivity
import com.valdanex.ui.login.LoginRepository
import com.valdanex.ui.resetDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val backend = TestBackend()

    /**
     * Reassigned by every launch, so in tests that launch more than once, activity and stop()
     * refer to the last activity only.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter rather than a stored value, so after a second launch it returns the new activity.
     */
    private val activity get() = controller.get()

    @Before
    fun clear() = clearDataStore()

    @After
    fun stop() {
        // Needs launch to have run, since controller is lateinit; every test here launches at
        // least once.
        controller.pause().stop().destroy()
        // The login state outlives the activity, so it is undone here to start the next test
        // logged out; onLogout runs only when a login is present.
        if (LoginFactory.getInstance().isLogin()) LoginFactory.getInstance().onLogout()
        resetDataBase()
    }

    /**
     * Order matters: isFirstOpen is set and the backend booted before setup(), which runs create,
     * start and resume, and booted runs between the two so that edits it makes, such as to
     * InitData.data, are what the new activity sees.
     */
    private fun launch(firstOpen: Boolean = false, booted: () -> Unit = {}) {
        App.isFirstOpen = firstOpen
        backend.boot()
        booted()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Logs in through the repository with the google type and the given token, then tells the
     * login factory, blocking until both finish so the next assertion sees the logged-in state.
     */
    private fun login(token: String) = runBlocking {
        LoginRepository().login("google", token)
        LoginFactory.getInstance().onLogin()
    }

    /**
     * Runs only the main-looper tasks already due; unlike backend.idleUntil it waits for no
     * condition.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Searches root first and falls back to the whole activity when root is null or holds no such
     * id, e.g. the loginButton inside askLogin.
     */
    private fun view(id: Int, root: View? = null): View = root?.findViewById(id) ?: activity.findViewById(id)

    private fun started() = backend.started(activity)

    /**
     * Runs the block with the database as receiver on the IO dispatcher and blocks the test thread
     * until it returns.
     */
    private fun <T> db(block: DataBase.() -> T) = runBlocking(Dispatchers.IO) { DataBase.getInstance(activity).block() }

    private fun text(id: Int, root: View? = null) = (view(id, root) as TextView).text.toString()

    /**
     * Null when no dialog has been shown or the latest one lacks the view, which lets idleUntil
     * poll it until the dialog appears.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Fragments are tagged with their menu item id as a string; waiting for that fragment's view
     * means the tab has been created, and the !! fails the test if it never was.
     */
    private fun tab(id: Int): Fragment {
        (view(R.id.bottomNavigation) as BottomNavigationView).selectedItemId = id
        backend.idleUntil { activity.supportFragmentManager.findFragmentByTag(id.toString())?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(id.toString())!!
    }

    private fun list(fragment: Fragment, id: Int = R.id.recyclerView) = fragment.requireView().findViewById<RecyclerView>(id)

    /**
     * Waits for the adapter to hold at least one item, then returns its data, so callers see at
     * least the first loaded page.
     */
    private fun <T> loaded(list: RecyclerView): List<T> {
        backend.idleUntil { items<T>(list).isNotEmpty() }
        return items(list)
    }

    /** Waits for the first page and the empty page after it, so no answer is still on its way. */
    private fun settled(list: RecyclerView) = list.also {
        // Returns the list itself, so it can wrap list(...) inline before actions whose effect on
        // the items must not mix with a page still arriving.
        backend.idleUntil { (it.adapter as BaseQuickAdapter<*, *>).loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
    }

    /** The row at position, after the list's header if any, laid out. */
    private fun row(list: RecyclerView, position: Int): View {
        // Robolectric draws nothing, so the list is measured and laid out by hand at 1080 by 20000
        // pixels; the bitwise or builds an exact measure spec, and the tall height lets rows far
        // down, such as the last news row, get view holders instead of null.
        list.measure(1080 or View.MeasureSpec.EXACTLY, 20000 or View.MeasureSpec.EXACTLY)
        list.layout(0, 0, 1080, 20000)
        // Adapter positions count the header, so with one header row, position 0 asks for adapter
        // position 1.
        return list.findViewHolderForAdapterPosition(position + (list.adapter as BaseQuickAdapter<*, *>).headerLayoutCount)!!.itemView
    }

    private fun tap(list: RecyclerView, position: Int) = row(list, position).performClick()

    /**
     * Tabs are hidden and shown, not rebuilt, so reselecting returns the same fragment instance;
     * the first back returns from Games to Hot and the second leaves to the home screen.
     */
    @Test
    fun tabsKeepTheirFragmentsAndBackGoesHotThenHome() {
        launch()
        val hot = activity.supportFragmentManager.findFragmentByTag(R.id.tabHot.toString())!!
        assertTrue(hot is HotFragment)
        val games = tab(R.id.tabGames)
        assertTrue(games is GameFragment && hot.isHidden)
        assertSame(hot, tab(R.id.tabHot))
        assertSame(games, tab(R.id.tabGames))
        activity.onBackPressed()
        idle()
        assertTrue(games.isHidden && !hot.isHidden)
        activity.onBackPressed()
        // Back on the Hot tab starts the launcher's home intent.
        val home = started()
        assertTrue(home.action == Intent.ACTION_MAIN && home.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun hotListsGamesAndSportAndOpensThePlayer() {
        launch()
        val hot = tab(R.id.tabHot)
        val games = loaded<ChannelData>(list(hot))
        assertTrue(games.all { it.categories!!.contains("game") })
        assertTrue(loaded<ChannelData>(list(hot, R.id.sport_list)).all { it.categories!!.contains("sport") })
        // Tapping the first grid row must open the player with that row's channel.
        tap(list(hot), 0)
        assertPlayerOpenedWith(started(), games[0])

        // The grid asks for more while a refresh is on its way: the refresh ends with its first page alone.
        val grid = settled(list(hot))
        val firstPage = items<ChannelData>(grid).map { it.urlname }
        (hot as HotFragment).onRefresh()
        // onRefresh and onLoadMore are both called before any answer is handled, so the two
        // requests overlap; the load-more listener is private to the module, so reflection reads
        // it and calls it as a scroll to the end would.
        val more = (grid.adapter as BaseQuickAdapter<*, *>).loadMoreModule
        (more.javaClass.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(more) as OnLoadMoreListener).onLoadMore()
        // The condition never holds, so this returns only after the waiting its argument allows,
        // giving a late load-more answer the chance to arrive before the check.
        backend.idleUntil(1) { false }
        // Equal to the page captured before the refresh; a page appended by the overlapping
        // load-more would make this list longer.
        assertEquals(firstPage, items<ChannelData>(grid).map { it.urlname })
    }

    /**
     * Opening the last news row records one watch in newsDao, and refreshing the Hot tab's news
     * row then puts that channel first.
     */
    @Test
    fun newsWatchedMostLeadTheHotNewsRow() {
        launch()
        val newsTab = tab(R.id.tabNews)
        val news = loaded<ChannelData>(list(newsTab))
        assertTrue(news.size > 2 && news.all { it.categories!!.contains("news") })
        val last = news.last()
        tap(list(newsTab), news.size - 1)
        assertPlayerOpenedWith(started(), last)
        // The watch record is written asynchronously, so the count is read only once the row
        // exists.
        backend.idleUntil { db { newsDao.getNews(last.urlname) } != null }
        assertEquals(1, db { newsDao.getNews(last.urlname) }!!.watchTimes)
        val newsRow = list(tab(R.id.tabHot), R.id.news_list)
        // The header button lives in the Hot tab's view and is found through the activity-wide
        // lookup.
        view(R.id.news_header_button).performClick()
        backend.idleUntil { items<ChannelData>(newsRow).firstOrNull()?.urlname == last.urlname }
        assertEquals(last.urlname, items<ChannelData>(newsRow)[0].urlname)
    }

    /**
     * A game row opens CategoryActivity with the game's slug and no platform type, while the
     * Twitch container opens the platform category with slug twitch.
     */
    @Test
    fun gamesAndPlatformsOpenTheirCategory() {
        launch()
        val games = tab(R.id.tabGames)
        val first = loaded<GameData>(list(games))[0]
        tap(list(games), 0)
        var intent = started()
        assertEquals(CategoryActivity::class.java.name, intent.component!!.className)
        assertEquals(first.slug, intent.getStringExtra("slug"))
        assertNotEquals("platform", intent.getStringExtra("type"))
        view(R.id.container_twitch, games.view).performClick()
        intent = started()
        assertEquals(listOf("platform", "twitch"), listOf(intent.getStringExtra("type"), intent.getStringExtra("slug")))
    }

    @Test
    fun followsAndRecordsAfterLogin() {
        launch()
        val follows = tab(R.id.tabFollows)
        // Logged out, the follows tab shows the askLogin panel, whose button starts LoginActivity.
        val ask = view(R.id.askLogin, follows.view)
        assertEquals(View.VISIBLE, ask.visibility)
        view(R.id.loginButton, ask).performClick()
        assertEquals(LoginActivity::class.java.name, started().component!!.className)

        // Two watch records are stored before login with update times 100 and 300; the records
        // page later lists hoops (300) before lolzh (100).
        listOf("lolzh" to "100", "hoops" to "300").forEach { (urlname, time) ->
            db { cacheDao.insert(LiveEntity().apply { this.urlname = urlname; platform = "twitch"; name = urlname; updateTime = time }) }
        }
        // Logging in hides the login panel and loads the follow list the backend holds for this
        // token.
        login("g-alice")
        assertEquals(View.GONE, ask.visibility)
        val channels = list(follows)
        val followed = loaded<ChannelData>(channels)
        assertEquals(listOf("newsdesk24", "lolzh", "mcbuild"), followed.map { it.urlname })
        tap(channels, 0)
        assertPlayerOpenedWith(started(), followed[0])
        // Turning on notifications for row 1 (lolzh) stores notification true in settingsDao and
        // sets the flag on the same ChannelData object held in followed.
        view(R.id.notifyButton, row(channels, 1)).performClick()
        backend.idleUntil { db { settingsDao.getFollow("lolzh") }?.notification == "true" }
        assertTrue(followed[1].isChannelNotify)
        // The follow button of row 2 unfollows mcbuild: it leaves the list, and its settings row
        // is kept with platform twitch and notification false.
        view(R.id.followButton, row(channels, 2)).performClick()
        backend.idleUntil { items<ChannelData>(channels).size == 2 }
        assertEquals(listOf("newsdesk24", "lolzh"), items<ChannelData>(channels).map { it.urlname })
        backend.idleUntil { db { settingsDao.getFollow("mcbuild") } != null }
        assertEquals(listOf("twitch", "false"), db { settingsDao.getFollow("mcbuild") }!!.let { listOf(it.platform, it.notification) })

        (view(R.id.viewPager, follows.view) as ViewPager2).currentItem = 1
        // Page 1 of the follows pager holds the records fragment, found as the second child
        // fragment once its view exists.
        backend.idleUntil { follows.childFragmentManager.fragments.getOrNull(1)?.view != null }
        val records = list(follows.childFragmentManager.fragments[1])
        backend.idleUntil { items<RecordItem>(records).size == 2 }
        assertEquals(listOf("hoops", "lolzh"), items<RecordItem>(records).map { it.urlname })
        tap(records, 0)
        assertEquals("hoops", started().getStringExtra("urlname"))
        // Removing the first record drops it from the list and deletes hoops from cacheDao.
        view(R.id.removeButton, row(records, 0)).performClick()
        backend.idleUntil { items<Any>(records).size == 1 }
        assertNull(db { cacheDao.getLive("hoops") })
    }

    /**
     * Covers login from the manage tab, the feedback panel that back closes, a send that toasts
     * feedback_sent, then a logout that clears the session id, toasts hint_logged_out and shows
     * the login button again.
     */
    @Test
    fun manageLogsInAndOutAndSendsFeedback() {
        launch()
        val manage = tab(R.id.tabManage).requireView()
        view(R.id.loginButton, manage).performClick()
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        login("g-alice")
        // The login happens outside the activity, so the looper is drained before the tab's user
        // name is read.
        idle()
        assertEquals("Alice", text(R.id.userName, manage))
        assertEquals(View.VISIBLE, view(R.id.logoutButton, manage).visibility)

        view(R.id.feedbackButton, manage).performClick()
        idle()
        assertEquals(View.VISIBLE, view(R.id.feedbackPanel, manage).visibility)
        // Back closes the open feedback panel instead of leaving the tab.
        activity.onBackPressed()
        idle()
        assertEquals(View.GONE, view(R.id.feedbackPanel, manage).visibility)
        view(R.id.feedbackButton, manage).performClick()
        (view(R.id.feedbackEdit, manage) as EditText).setText("more sport")
        view(R.id.feedbackSendButton, manage).performClick()
        backend.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.feedback_sent) }
        assertEquals(activity.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast())

        view(R.id.logoutButton, manage).performClick()
        // Logout finishes later; the looper is drained afterwards so the toast and button state
        // are current.
        backend.idleUntil { !LoginFactory.getInstance().isLogin() }
        idle()
        assertEquals("", DataStore.getSessionId)
        assertEquals(activity.getString(R.string.hint_logged_out), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, view(R.id.loginButton, manage).visibility)
    }

    /**
     * Checks the marquee text and manage-tab badge from the backend, then the language picker:
     * index 1 starts selected and index 2 stores ja in both App and DataStore.
     */
    @Test
    fun marqueeBadgeAndLanguageReload() {
        launch()
        assertEquals("今晚八點電競直播", text(R.id.marqueeText))
        assertNotNull((view(R.id.bottomNavigation) as BottomNavigationView).getBadge(R.id.tabManage))
        val hot = settled(list(tab(R.id.tabHot)))
        val picker = view(R.id.languagePicker) as HorizontalPicker
        assertTrue(picker.getChildAt(1).isSelected)
        view(R.id.languageBtn).performClick()
        backend.idleUntil { view(R.id.languagePickerLayout).visibility == View.VISIBLE }
        picker.getChildAt(2).performClick()
        assertEquals(listOf("ja", "ja"), listOf(App.channelLanguage, DataStore.getChannelLanguage("zh")))
        // A second choice while the first list is on its way: only the second one's channels stay.
        picker.getChildAt(3).performClick()
        val korean = setOf("lol_kr", "valo_ko", "esports_ko")
        backend.idleUntil { items<ChannelData>(hot).map { it.urlname }.toSet() == korean }
        // After the Korean set appears, more waiting gives a late answer for the first language
        // the chance to replace it; the check afterwards shows it did not.
        backend.idleUntil(1) { false }
        assertEquals(korean, items<ChannelData>(hot).map { it.urlname }.toSet())
    }

    /**
     * The first launch shows the announcement; the second bumps weakUpdate.version to 1 before the
     * activity starts and gets the update dialog; a strongUpdate.version of 2 gives the
     * forced-update dialog, whose cancel label is blank and whose confirm opens lb_market_url.
     */
    @Test
    fun firstOpenShowsAnnouncementOnceThenUpdates() {
        launch(firstOpen = true)
        backend.idleUntil { dialogText(R.id.header_title) != null }
        assertEquals("公告", dialogText(R.id.header_title))
        ShadowDialog.getLatestDialog().dismiss()
        launch(firstOpen = true) { InitData.data = InitData.data.copy(weakUpdate = InitData.data.weakUpdate.copy(version = 1)) }
        assertEquals("新版本", dialogText(R.id.header_title))
        InitData.data = InitData.data.copy(strongUpdate = InitData.data.strongUpdate.copy(version = 2))
        // checkAppUpdate is called directly on the activity's own MainViewModel after
        // InitData.data changes, since no new launch reads it.
        ViewModelProvider(activity)[MainViewModel::class.java].checkAppUpdate(activity)
        assertEquals("強制更新", dialogText(R.id.header_title))
        assertEquals("", dialogText(R.id.cancel))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.check).performClick()
        assertEquals(activity.getString(R.string.lb_market_url), started().dataString)
    }

    @Test
    fun ratingAfterFiveLaunchesAdsAfterThreeAndAWeek() {
        DataStore.saveStartTimes(1)
        // The stamp is in seconds: 8 × 86400 = 691200 seconds, eight days back, so the week has
        // passed and only the saved start count decides canPlayAds.
        DataStore.saveAdCountFirstDay(System.currentTimeMillis() / 1000 - 8 * 86400)
        launch(firstOpen = true)
        // With a saved count of 1 ads stay off; after a saved count of 2 they are allowed, and a
        // saved count of 4 brings the rating dialog.
        assertFalse(DataStore.canPlayAds)
        DataStore.saveStartTimes(2)
        launch(firstOpen = true)
        assertTrue(DataStore.canPlayAds)
        DataStore.saveStartTimes(4)
        launch(firstOpen = true)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.ratingView))
    }

    @Test
    fun expiredSessionAsksToLogInAgain() {
        // The session id and login state are set before launch, so the activity starts logged in
        // with this session; the expired-account dialog then ends the login and its confirm button
        // opens LoginActivity.
        DataStore.saveSessionId("ValdaNexSESSID=gone")
        LoginFactory.getInstance().onLogin()
        launch()
        backend.idleUntil { dialogText(R.id.dialog_content) == activity.getString(R.string.account_expired) }
        assertFalse(LoginFactory.getInstance().isLogin())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.check).performClick()
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun timedRefreshReloadsAndThemeToggles() {
        launch()
        val hot = settled(list(tab(R.id.tabHot)))
        // Clearing the adapter's data in place means the non-empty list checked below can only
        // come from the reload.
        items<ChannelData>(hot).clear()
        App.needChannelRefresh = true
        // Pause then resume with needChannelRefresh set reloads the channels and resets the flag.
        controller.pause().resume()
        assertFalse(App.needChannelRefresh)
        assertTrue(loaded<ChannelData>(hot).isNotEmpty())
        view(R.id.themeBtn).performClick()
        // The theme button turns night mode off here, seen in the stored flag and in the default
        // night mode MODE_NIGHT_NO.
        backend.idleUntil { !DataStore.isNightTheme }
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
