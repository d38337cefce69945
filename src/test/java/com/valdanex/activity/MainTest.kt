/*
 * Robolectric tests of the Main screen against the local test backend. Each test starts Main
 * through start and then drives it through drawer rows found by adapter position, tabs, pager
 * pages and list rows laid out at a fixed size. It checks titles, tab texts, started intents, the
 * ACCOUNT preferences, toasts and dialogs. The getters read the current controller on each use, so
 * they follow a Main that start has replaced. idleUntil returns quietly when it times out, so the
 * assertion after each wait is what fails.
 */
package com.valdanex.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.fragment.LiveFragment
import com.valdanex.util.GetServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainTest {
    @get:Rule
    val backend = TestBackend()
    private val app get() = RuntimeEnvironment.getApplication()
    private val account get() = app.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE)
    private lateinit var controller: ActivityController<Main>
    private val main get() = controller.get()
    private val pager get() = main.findViewById<ViewPager>(R.id.viewPager)
    /**
     * The drawer list is taken as the DrawerLayout's second child, so a change in the child order
     * breaks every row lookup.
     */
    private val drawer get() = main.findViewById<DrawerLayout>(R.id.drawerLayout).getChildAt(1) as RecyclerView
    private fun string(id: Int) = app.getString(id)
    /**
     * Runs the main looper forward by ms; with 0 it runs only the work already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @After
    fun close() = controller.pause().stop().destroy().let { }

    private fun start(intent: Intent = Intent()) {
        // A test that calls start twice tears down the first Main before building the next one.
        if (::controller.isInitialized) close()
        controller = Robolectric.buildActivity(Main::class.java, intent).setup()
        // Waits up to five seconds, taking a visible drawer layout as the sign that startup
        // loading is done.
        backend.idleUntil { visibility(R.id.drawerLayout) == View.VISIBLE }
    }

    private fun login() = GetServer(app).loginToServer(hashMapOf("type" to "google", "accessToken" to "g-alice"))
    private fun title() = main.findViewById<TextView>(R.id.txtTitle).text.toString()
    private fun tabs() = main.findViewById<TabLayout>(R.id.tabLayout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }
    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next started
     * activity in order; opened consumes one too.
     */
    private fun started() = shadowOf(main).nextStartedActivity
    private fun opened() = started().component!!.className
    private fun visibility(id: Int) = main.findViewById<View>(id).visibility
    private fun dialogTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog())?.title
    private fun confirm() {
        // Clicks the newest alert dialog's positive button, then runs what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * FragmentStatePagerAdapter.instantiateItem hands back the fragment it already holds for a
     * position, which gives the page's live fragment.
     */
    private fun page(pager: ViewPager = this.pager) = (pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, pager.currentItem) as Fragment

    /** The current page's list once its first load is shown. */
    private fun list(): RecyclerView {
        val page = page()
        backend.idleUntil { page.view?.findViewById<View>(R.id.loadingLayout)?.visibility == View.INVISIBLE }
        // Lays the list out at 840 by 800 so RecyclerView attaches its visible rows; without this,
        // childCount stays 0.
        return page.view!!.findViewById<RecyclerView>(R.id.recyclerView).also { layout(it, 800) }
    }

    private fun layout(view: View, height: Int = 1920) {
        view.measure(View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 840, height)
    }

    /**
     * Rows with no txtTitle view are skipped, so the result can be shorter than childCount.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.txtTitle)?.text?.toString() }

    private fun row(position: Int): View {
        // Scrolling and then laying out attaches the holder for that position; the !! fails the
        // test if it is still not attached.
        drawer.scrollToPosition(position)
        layout(drawer)
        return drawer.findViewHolderForAdapterPosition(position)!!.itemView
    }

    // drawer rows with the stand-in's 3 categories and 5 platforms
    private val mainRow = 2
    private val followRow = 3
    private val gameRow = 7
    private val lineRow = 13
    /**
     * Function rows are addressed as offsets from shareRow, as the tests below use them: +2
     * policy, +4 prefer dialog, +5 mail, +6 notifications, +7 logout, +11 version. Likewise,
     * lineRow + 2 is the third platform, Twitch, which the pager shows as item 2.
     */
    private val shareRow = 21

    @Test
    fun startUpShowsTheHotTabsWhoseListsPageAndOpenThePlayer() {
        start()
        assertEquals(listOf("首頁", "遊戲", "新聞", "體育"), tabs())
        var list = list()
        assertEquals("整點新聞", titles(list).first())
        assertEquals(13, list.adapter!!.itemCount) // the banner, 10 channels, the ad after them, the footer

        // Scrolling far past the end makes the list ask for its next page, and one more channel
        // takes the count from 13 to 14.
        list.scrollBy(0, 5000)
        backend.idleUntil { list.adapter!!.itemCount == 14 }
        assertEquals(14, list.adapter!!.itemCount)

        list.scrollToPosition(0)
        list = list()
        list.getChildAt(1).performClick()
        idle(500)
        val player = started()
        assertEquals(VideoPlay::class.java.name, player.component!!.className)
        // The player intent carries the channel's url name, its platform and mainPage as its
        // resource.
        assertEquals(listOf("newsdesk24", "youtube", "mainPage"), listOf("urlName", "platform", "resource").map { player.getStringExtra(it) })
        // The banner row holds its own ViewPager; clicking the image of its current page opens the
        // same channel with the big-block resource.
        page(list.getChildAt(0).findViewById(R.id.viewPager)).view!!.findViewById<View>(R.id.imageView).performClick()
        idle(500)
        val banner = started()
        assertEquals(listOf("newsdesk24", string(R.string.ga_big_block)), listOf("urlName", "resource").map { banner.getStringExtra(it) })

        pager.currentItem = 1
        assertEquals("排位衝分中", titles(list()).first())
    }

    @Test
    fun drawerRowsAndTheLanguageSpinnerRebuildTheTabs() {
        start()
        row(gameRow).performClick()
        assertEquals("遊戲", title())
        assertEquals(listOf("全部", "League of Legends", "Minecraft", "VALORANT", "Genshin Impact", "Apex Legends"), tabs())
        val tiles = list()
        assertEquals(5, tiles.adapter!!.itemCount)
        // The game row rebuilds the tabs from the backend's categories; tile row 1 of its first
        // page moves the pager to item 2.
        tiles.getChildAt(1).performClick()
        idle(500)
        assertEquals(2, pager.currentItem)

        row(lineRow + 2).performClick()
        assertEquals(string(R.string.am_drawer_platform), title())
        assertEquals(listOf("LINE LIVE", "LIVEhouse.in", "Twitch", "Vaughn", "YouTube"), tabs())
        assertEquals(2, pager.currentItem)
        pager.currentItem = 3 // Vaughn has no channel in the channel language, zh
        list()
        // An empty page shows the no-more-content text, filled in with the channel language's
        // title.
        assertEquals(app.getString(R.string.fl_no_more_language_content_message, string(R.string.fl_zh_title)),
            page().view!!.findViewById<TextView>(R.id.txtNoContent).text.toString())

        row(mainRow).performClick()
        assertEquals(string(R.string.am_txtTitle), title())
        assertEquals(4, tabs().size)

        row(followRow).performClick()
        // While logged out, the follow row opens Login instead of a follow page.
        assertEquals(Login::class.java.name, opened())

        // Row 0 holds the language spinner; entry 1 stores en as the channel language and reloads
        // the list with English titles.
        row(0).findViewById<Spinner>(R.id.spinner).setSelection(1)
        idle()
        assertEquals("en", app.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE).getString("channelLanguage", ""))
        assertEquals("Road to Challenger", titles(list()).first())
    }

    @Test
    fun loginLeadsToTheFollowTabsWithTheirNotifySwitchesAndLogoutLeadsBack() {
        start()
        assertEquals(View.VISIBLE, visibility(R.id.loginLayout))
        row(followRow).performClick()
        assertEquals(string(R.string.ga_follow), started().getStringExtra("from"))
        // Signs in through GetServer directly; the pause and resume then make Main pick up the
        // login and switch to the follow tabs with their counts.
        login()
        controller.pause().resume()
        backend.idleUntil { tabs() == listOf("上線中 (3)", "離線 (0)") }
        assertEquals(listOf("上線中 (3)", "離線 (0)"), tabs())
        assertEquals(View.GONE, visibility(R.id.loginLayout))

        // Tapping the notify layout enters setting mode, which relabels it and shows each row's
        // switch.
        main.findViewById<View>(R.id.channelNotifyLayout).performClick()
        assertEquals(string(R.string.am_notify_settinging), main.findViewById<TextView>(R.id.txtChannelNotify).text.toString())
        val follows = list()
        assertEquals(View.VISIBLE, follows.getChildAt(0).findViewById<View>(R.id.channelSwitchLayout).visibility)
        follows.getChildAt(0).findViewById<CompoundButton>(R.id.btnSwitch).performClick()
        assertEquals(string(R.string.fl_switch_channel_off_set), ShadowToast.getTextOfLatestToast())
        val followList = string(R.string.Domain) + string(R.string.apiGetFollowList)
        // Polls the server's follow list until its first online channel reports notifications off.
        backend.idleUntil { !GetServer(app).jsonObjectQuery(followList, HashMap()).getJSONObject("data").getJSONArray("online").getJSONObject(0).getBoolean("isChannelNotify") }

        row(shareRow + 7).performClick()
        confirm()
        assertFalse(GetServer(app).isLogin)
        assertEquals(string(R.string.am_logout_positive_message), ShadowToast.getTextOfLatestToast())
        assertEquals(4, tabs().size)
    }

    @Test
    fun aNextPageIsAnnouncedAtItsRowsAfterTheBannerAndTheAd() {
        start()
        val list = list()
        val inserted = mutableListOf<Pair<Int, Int>>()
        // Records each inserted range so the test can check where the next page was announced.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = inserted.add(positionStart to itemCount).let { }
        })
        list.scrollBy(0, 5000)
        backend.idleUntil { list.adapter!!.itemCount == 14 }
        assertEquals(listOf(12 to 1), inserted) // the 11th channel follows the banner, 10 channels and the ad
    }

    @Test
    fun withListAdsOffTheListHasOnlyItsChannelRows() {
        // The backend restarts on data whose showBanner line reads false before Main starts, so
        // the first load already sees that value.
        backend.restart { it.replace("conf\tshowBanner\ttrue", "conf\tshowBanner\tfalse") }
        start()
        assertEquals(12, list().adapter!!.itemCount) // the banner, 10 channels, the footer
    }

    @Test
    fun aRotatedListStopsTheBannerItDropped() {
        start()
        val banner = list().getChildAt(0).findViewById<ViewPager>(R.id.viewPager)
        val shown = banner.currentItem
        // Rotating builds a new list; banner still points at the dropped one, whose page must not
        // move afterwards.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(app.resources.configuration))
        // Real time passes and the looper runs, giving any paging timer of the dropped banner a
        // chance to fire before its page is compared.
        Thread.sleep(5500)
        idle()
        assertEquals(shown, banner.currentItem)
    }

    @Test
    fun aRefreshWithChannelsAfterAnEmptyOneShowsTheListAgain() {
        start()
        list()
        val page = page()
        val shown = { listOf(R.id.swipeRefreshLayout, R.id.reloadLayout, R.id.txtNoContent).map { page.view!!.findViewById<View>(it).visibility } }
        // a resume more than five minutes after the last load reloads the list
        val resumeLater = { LiveFragment::class.java.getDeclaredField("compareTime").run { isAccessible = true; setLong(page, 0) }; controller.pause().resume() }
        // With the server down, the late reload fails, which hides the list and shows both the
        // reload view and the no-content text.
        backend.server.stop(0)
        resumeLater()
        // Index 1 of shown is the reload layout, the view watched for the switch.
        backend.idleUntil { shown()[1] == View.VISIBLE }
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.VISIBLE), shown())
        // A fresh server and another late resume must bring the list back and hide both views
        // again.
        backend.restart()
        resumeLater()
        backend.idleUntil { shown()[1] == View.INVISIBLE }
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), shown())
    }

    @Test
    fun theReloadViewLoadsTheListAgainWithOneSpacing() {
        start()
        row(lineRow + 2).performClick()
        pager.currentItem = 3 // Vaughn has no channel in the channel language, zh
        val list = list()
        // Clicking the reload view loads the empty page again, and list then waits for that load.
        page().view!!.findViewById<View>(R.id.reloadLayout).performClick()
        list()
        // The reload leaves a single item decoration, not one added per load.
        assertEquals(1, list.itemDecorationCount)
    }

    @Test
    fun aFollowSwitchKeepsItsNewStateWhenItsRowIsBoundAgain() {
        start()
        row(followRow).performClick()
        login()
        controller.pause().resume()
        backend.idleUntil { tabs() == listOf("上線中 (3)", "離線 (0)") }
        main.findViewById<View>(R.id.channelNotifyLayout).performClick()
        val follows = list()
        follows.getChildAt(0).findViewById<CompoundButton>(R.id.btnSwitch).performClick()
        // After a full rebind and layout, row 0's switch must still show the off state.
        follows.adapter!!.notifyDataSetChanged()
        layout(follows, 800)
        assertFalse(follows.getChildAt(0).findViewById<CompoundButton>(R.id.btnSwitch).isChecked)
    }

    @Test
    fun logoutForgetsTheStoredSignInForm() {
        start()
        login()
        row(shareRow + 7).performClick()
        confirm()
        assertEquals("", account.getString("paramString", ""))
    }

    @Test
    fun aPageThatFailedToLoadAddsNoRowsAndIsAskedForAgain() {
        start()
        val list = list()
        backend.server.stop(0)
        list.scrollBy(0, 5000)
        // With a condition that never holds, idleUntil(2) runs all 40 rounds of 50 ms, giving the
        // failing page request time to end.
        backend.idleUntil(2) { false }
        backend.restart()
        // Each round lays the list out again and nudges it up and back, asking for the next page
        // until the restarted server's answer adds the row.
        backend.idleUntil { layout(list, 800); list.scrollBy(0, -100); list.scrollBy(0, 100); list.adapter!!.itemCount == 14 }
        assertEquals(14, list.adapter!!.itemCount)
    }

    @Test
    fun theSearchTipOpensTheSearchBoxWhichOpensSearch() {
        start()
        val tip = main.findViewById<TextView>(R.id.txtSearchTip)
        assertEquals("英雄聯盟、Minecraft、新聞", tip.text.toString())
        tip.performClick()
        val item = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        assertTrue(item.isActionViewExpanded)
        (item.actionView as SearchView).setQuery("news", true)
        // Submitting the query starts Search, with the text as its query extra.
        val search = started()
        assertEquals(Search::class.java.name, search.component!!.className)
        assertEquals("news", search.getStringExtra("query"))

        // A touch on the listener view sets off the tip's hiding; after 1.5 s of looper time, the
        // tip is invisible.
        main.findViewById<View>(R.id.viewListener).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle(1500)
        assertEquals(View.INVISIBLE, tip.visibility)
    }

    @Test
    fun functionRowsShareRateMailAndOpenTheirScreens() {
        start()
        row(shareRow).performClick()
        // The share row starts a chooser whose wrapped EXTRA_INTENT is the ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        row(shareRow + 2).performClick()
        assertEquals(string(R.string.am_policy_title), dialogTitle())
        // The comment path is recorded before the dialog sends, so the form fields it receives can
        // be read back.
        val comments = backend.record("/api/report/comment")
        row(shareRow + 4).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.txtDislike).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<EditText>(R.id.editText).setText("too slow")
        confirm()
        assertEquals(string(R.string.am_prefer_dialog_dislike_toast_message), ShadowToast.getTextOfLatestToast())
        // The wait ends as soon as one call to the recorded path has arrived.
        backend.idleUntil { comments.isNotEmpty() }
        assertEquals("too slow", comments.single()["message"])
        row(shareRow + 5).performClick()
        assertEquals("mailto:" + string(R.string.am_mail_link), started().dataString)
        row(shareRow + 6).performClick()
        // While logged out, the notify row asks for login with ga_notify as from; after login, the
        // same row opens NotificationSetting.
        assertEquals(string(R.string.ga_notify), started().getStringExtra("from"))
        login()
        row(shareRow + 6).performClick()
        assertEquals(NotificationSetting::class.java.name, opened())
    }

    @Test
    fun theFifthStartAsksForARatingAndLikingOpensTheStoreForGood() {
        // A stored use count of 4 makes this start the fifth one.
        account.edit().putInt("useCount", 4).commit()
        start()
        // Picks out the dialog that holds txtLike among all the dialogs shown at start.
        val prefer = ShadowAlertDialog.getShownDialogs().filterIsInstance<AlertDialog>().single { it.findViewById<View>(R.id.txtLike) != null }
        prefer.findViewById<View>(R.id.txtLike).performClick()
        assertEquals(string(R.string.am_google_play_link), started().dataString)
        assertEquals(-1, account.getInt("useCount", 0))
    }

    @Test
    fun theVersionRowsSpokenPhraseTurnsOnTheHeaderOrCopiesThePushId() {
        start()
        // The push id is stored after start, ahead of the phrase that copies it.
        account.edit().putString("GCMID", "token-1").commit()
        row(shareRow + 11).performClick()
        val speech = shadowOf(main).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.action)
        // say feeds a phrase back as the recognizer's result for the speech intent started above.
        fun say(phrase: String) = shadowOf(main).receiveResult(speech.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(phrase)))
        say("hail hydra")
        assertTrue(account.getBoolean("hydra", false))
        assertEquals(string(R.string.am_hydra_information), ShadowToast.getTextOfLatestToast())
        say("my push id")
        assertEquals("token-1", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
        assertTrue(account.getBoolean("hydra", false))
        say("hello")
        // The default here is true, so this passes only because hello stored an explicit false.
        assertFalse(account.getBoolean("hydra", true))
    }

    @Test
    fun aTopicLaunchOpensTheNamedSectionAndBackStepsOutOneLevelAtATime() {
        // A topic launch names a type, a slug and, for a category, a child slug; minecraft opens
        // as item 2 of the game tabs.
        start(Intent().putExtra("topic", true).putExtra("type", "category").putExtra("slug", "game").putExtra("childSlug", "minecraft"))
        assertEquals("遊戲", title())
        assertEquals(2, pager.currentItem)
        start(Intent().putExtra("topic", true).putExtra("type", "platform").putExtra("slug", "twitch"))
        assertEquals(string(R.string.am_drawer_platform), title())
        assertEquals(2, pager.currentItem)

        // Back goes to onKeyDown directly: the first press goes to page 0 of the section, the
        // second to the main page, the third to the exit dialog.
        val back = { main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        back()
        assertEquals(0, pager.currentItem)
        back()
        assertEquals(string(R.string.am_txtTitle), title())
        back()
        assertEquals(string(R.string.am_exit_dialog_title), dialogTitle())
    }

    @Test
    fun anUnreachableServerShowsTheServerDialogThatCloses() {
        backend.server.stop(0)
        // Main is built without start, since start would wait for a drawer that never shows while
        // the server is down.
        controller = Robolectric.buildActivity(Main::class.java).setup()
        backend.idleUntil { dialogTitle() == string(R.string.am_sever_dialog_title) }
        confirm()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aLoadThatFailsAfterTheDrawerRowsIsRetriedOnResumeWithEachRowOnce() {
        // a config reply without its isDone flag fails the load once the drawer rows are built
        backend.server.createContext("/api/config") { ex -> ex.sendResponseHeaders(200, 2); ex.responseBody.use { it.write("{}".toByteArray()) } }
        controller = Robolectric.buildActivity(Main::class.java).setup()
        backend.idleUntil { dialogTitle() == string(R.string.am_sever_dialog_title) }
        // Removing the override lets the resume load config from the backend again.
        backend.server.removeContext("/api/config")
        controller.pause().resume()
        backend.idleUntil { visibility(R.id.drawerLayout) == View.VISIBLE }
        // 34 drawer rows, with the share text still at row 21, show that the retry built each row
        // once instead of appending a second set.
        assertEquals(34, drawer.adapter!!.itemCount)
        assertEquals(4, tabs().size)
        assertEquals(string(R.string.am_drawer_share), row(shareRow).findViewById<TextView>(R.id.textView).text.toString())
    }
}
