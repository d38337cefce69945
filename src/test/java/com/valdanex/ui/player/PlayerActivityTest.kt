/*
 * Robolectric tests for PlayerActivity opened on channels of several platforms against the
 * TestBackend rule: which player view or web page shows, the play list, chat and about pages,
 * following, watch records, sharing, quality, locking, full screen, danmaku and
 * picture-in-picture. start() resets the session, login, play list and saved Twitch quality before
 * booting the backend, and each test then calls open, which builds the activity from an intent and
 * waits until a channel or the retry view is set. Effects that end on animations or page events
 * are driven by tap, idle and pageLoaded, and results are read from the view model, views,
 * database and remote API.
 */
package com.valdanex.ui.player

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.suke.widget.SwitchButton
import com.valdanex.App
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.TestBackend.Companion.success
import com.valdanex.db.DataBase
import com.valdanex.helper.adapter.viewpager.LiveVpAdapter
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.model.data.PlayListData
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.network.loadAwait
import com.valdanex.ui.login.LoginActivity
import com.valdanex.ui.resetDataBase
import com.valdanex.ui.view.LinkClickMovement
import com.valdanex.ui.view.ShareView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @get:Rule
    val backend = TestBackend()

    private lateinit var controller: ActivityController<PlayerActivity>
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Fetched from App on each use; login and followed call it directly, without the activity.
     */
    private val api get() = App.remoteApi()

    @Before
    fun start() {
        // Runs before boot, so the backend and every open start logged out with an empty play list
        // at position 0 and 720p saved as the Twitch quality.
        DataStore.saveSessionId("")
        LoginFactory.getInstance().onLogout()
        PlayListData.setList(ArrayList())
        PlayListData.setPosition(0)
        DataStore.saveTwitchSourceTag("720p")
        backend.boot()
    }

    /** The database is a singleton over the application; the next test starts without it. */
    @After
    fun closeDatabase() {
        resetDataBase()
    }

    private fun login() = runBlocking {
        // Logs in through the remote API with the google type and token g-alice, then marks the
        // login factory, blocking until done.
        success(loadAwait(api.getLoginDataAsync(type = "google", token = "g-alice")))
        LoginFactory.getInstance().onLogin()
    }

    private fun open(platform: String, urlname: String): PlayerActivity {
        // from, platform, urlname and thumbnail are the extras every open passes.
        val intent = Intent(app, PlayerActivity::class.java).putExtra("from", "main")
            .putExtra("platform", platform).putExtra("urlname", urlname).putExtra("thumbnail", "http://localhost/t.png")
        // Reassigned on each open; earlier activities of the same test are not torn down here.
        controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        val activity = controller.get()
        // Either outcome ends the wait, so an offline channel returns with its retry view instead
        // of blocking until a live channel appears.
        backend.idleUntil { activity.viewModel.currentLive.get() != null || activity.viewModel.isShowRetry.get() == true }
        return activity
    }

    /** Taps a control and lets its zoom animation end, which runs the control's action. */
    private fun tap(view: View) {
        view.performClick()
        idle(Duration.ofSeconds(1))
    }

    private fun idle(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

    private fun <T : View> PlayerActivity.view(id: Int) = findViewById<T>(id)

    private fun pageLoaded(activity: PlayerActivity) {
        val web = activity.view<WebView>(R.id.video_enable_webview)
        // The shadow WebView records loaded URLs but fires no page events, so the test waits for a
        // load and then calls onPageFinished on the client itself with that URL.
        backend.idleUntil { shadowOf(web).lastLoadedUrl != null }
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
    }

    /**
     * Runs the block on the IO dispatcher and blocks; callers close over the DAO they fetched.
     */
    private fun <T> db(block: () -> T) = runBlocking(Dispatchers.IO) { block() }

    private fun followed() = runBlocking {
        // Returns the urlnames of online items only; no data gives an empty list.
        success(loadAwait(api.getFollowList())).data?.onlineItems.orEmpty().map { it.urlname }
    }

    /**
     * With 720p saved in start(), the Twitch stream picks the 720p playlist among 自動, 1080p, 720p
     * and 360p, and the quality label shows 720.
     */
    @Test
    fun twitchChannelShowsItsInfoAndPlaysTheSavedQualityOfItsHlsStream() {
        val activity = open("twitch", "lolzh")
        // The wait ends once the ExoPlayer has loaded a manifest, so the playlist request has been
        // answered.
        backend.idleUntil { activity.exoPlayer?.currentManifest != null }
        assertEquals(View.GONE, activity.view<View>(R.id.thumbnail_view).visibility)
        assertEquals("排位衝分中", activity.view<TextView>(R.id.tv_chat_title).text)
        assertEquals("15230", activity.view<TextView>(R.id.tv_chat_viewers).text)
        // Index 0 is the automatic choice; index 1 is 1080p at 60 fps.
        assertEquals(listOf("自動", "1080p", "720p", "360p"), activity.viewModel.tracks.get()!!.map { it.quality })
        assertEquals("60", activity.viewModel.tracks.get()!![1].fps)
        assertTrue(activity.streamUrl.endsWith("/hls/twitch/lolzh/720p.m3u8"))
        assertEquals("720", activity.view<TextView>(R.id.exo_track_selection_view).text)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.twitch_player_view).visibility)
        assertEquals(View.GONE, activity.view<View>(R.id.youtube_player_view).visibility)
        assertNotNull("ExoPlayer loaded the playlist", activity.exoPlayer!!.currentManifest)
    }

    @Test
    fun otherSourcesPlayInTheirOwnPlayers() {
        // An HLS source of another platform plays in the second ExoPlayer view.
        val hls = open("livehouse", "genshin_tw")
        backend.idleUntil { hls.exoPlayer != null }
        assertEquals(View.VISIBLE, hls.view<View>(R.id.youtube_player_view).visibility)
        assertEquals(View.GONE, hls.view<View>(R.id.twitch_player_view).visibility)
        assertTrue(hls.streamUrl.endsWith("/hls/livehouse/genshin_tw/720p.m3u8"))

        // Without the YouTube app the player falls back to the embed page.
        val youtube = open("youtube", "lol_jp")
        val embed = youtube.view<WebView>(R.id.video_enable_webview)
        backend.idleUntil { shadowOf(embed).lastLoadedUrl != null }
        // The embed page takes the channel name lol_jp as its path, followed by query parameters.
        assertTrue(shadowOf(embed).lastLoadedUrl.startsWith("https://www.youtube.com/embed/lol_jp?"))
        assertEquals(View.VISIBLE, youtube.view<View>(R.id.iframe_non_video_layout).visibility)
        assertTrue(shadowOf(embed).webChromeClient is EmbedChromeClient)

        // A LINE page loads in its own view, whose client hides the page's bars until told done.
        val line = open("line", "lineshow")
        val page = line.view<WebView>(R.id.video_enable_webview_line)
        assertTrue(shadowOf(page).lastLoadedUrl.endsWith("/embed/line/lineshow"))
        assertEquals(View.VISIBLE, line.view<View>(R.id.line_non_video_layout).visibility)
        val client = shadowOf(page).webViewClient as HideElementsWebClient
        // Before the bridge reports done, each loaded resource makes the client load a javascript:
        // URL into the page.
        client.onLoadResource(page, "x")
        assertTrue(shadowOf(page).lastLoadedUrl.startsWith("javascript:"))
        // Loading about:blank resets the last URL, so the next check can show whether the client
        // loaded anything more.
        page.loadUrl("about:blank")
        (shadowOf(page).getJavascriptInterface("androids") as ElementsHideBridge).onElementsHide()
        // The bridge registered under androids has reported done, so this resource load makes the
        // client load nothing and about:blank stays last.
        client.onLoadResource(page, "x")
        assertEquals("about:blank", shadowOf(page).lastLoadedUrl)
    }

    /**
     * Opening lolzh and then the offline mc_ja puts both in the play list; mc_ja shows the error
     * view, and retry clears the retry state until the error view returns.
     */
    @Test
    fun offlineChannelShowsTheRetryViewAndThePlayListMovesBetweenChannels() {
        val first = open("twitch", "lolzh")
        backend.idleUntil { first.exoPlayer != null }
        val offline = open("twitch", "mc_ja")
        backend.idleUntil { offline.view<View>(R.id.play_error).visibility == View.VISIBLE }
        assertFalse(offline.viewModel.isLoading.get()!!)
        // isShowRetry is cleared at once; the error view comes back once the channel is found
        // offline again.
        offline.view<View>(R.id.retry_tv).performClick()
        assertFalse(offline.viewModel.isShowRetry.get()!!)
        backend.idleUntil { offline.view<View>(R.id.play_error).visibility == View.VISIBLE }

        // The offline channel joined the list after the first, so the error view offers going back.
        val back = offline.view<View>(R.id.play_error).findViewById<View>(R.id.livePlayListLayout)
        assertEquals(View.VISIBLE, back.visibility)
        // tap lets the button's animation end, after which a player starts for the previous entry,
        // lolzh on twitch.
        tap(back)
        val started = shadowOf(offline).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        assertEquals("lolzh", started.getStringExtra("urlname"))
        assertEquals("twitch", started.getStringExtra("platform"))
        // It starts a new player, not the running one again, which would start the same intent anew.
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, app.packageManager.getActivityInfo(started.component!!, 0).launchMode)
    }

    /**
     * Checks the Twitch chat tab and 關於我 about tab, that the chat fragment's WebView loads
     * /chat/twitch/lolzh, and that a link in the about row opens the sliding web panel.
     */
    @Test
    fun chatAndAboutTabsShowTheChannelsPagesAndAboutLinksOpenInTheWebPanel() {
        val activity = open("twitch", "lolzh")
        val tabs = activity.view<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Twitch", "關於我"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // 100 ms lets the pager create its fragments before they are read.
        idle(Duration.ofMillis(100))
        val adapter = activity.view<ViewPager2>(R.id.view_pager).adapter as LiveVpAdapter
        val chat = (adapter.fragments[0] as ChatroomPlayerFragment).getWebView()!!
        assertTrue(shadowOf(chat).lastLoadedUrl.endsWith("/chat/twitch/lolzh"))

        activity.view<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
        idle(Duration.ofMillis(100))
        val list = adapter.fragments[1].requireView() as RecyclerView
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("英雄小隊", row.findViewById<TextView>(R.id.tv_title).text)
        val content = row.findViewById<TextView>(R.id.tv_content)
        (content.movementMethod as LinkClickMovement).onLinkClick("http://localhost/about")
        // Robolectric draws nothing, so the panel's slide is stepped here.
        val panel = activity.view<SlidingUpPanelLayout>(R.id.sliding_layout)
        // Eight steps of 300 ms, 2.4 seconds in all, each followed by computeScroll, move the
        // panel until it reports EXPANDED.
        repeat(8) { idle(Duration.ofMillis(300)); panel.computeScroll() }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.panelState)
        assertEquals("https://localhost/about", shadowOf(activity.view<WebView>(R.id.webview)).lastLoadedUrl)

        // Without a chat room the first page is 關於我, and back leaves the player.
        activity.viewModel.showWebPanel(false)
        // The web panel is closed first so back is not taken by it; the pager then gets a new
        // adapter with the about data and no chat pages.
        activity.view<ViewPager2>(R.id.view_pager).adapter = LiveVpAdapter(activity, activity.viewModel.currentLive.get()!!.aboutme, emptyList())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backWithoutAnyChatOrAboutPageLeavesThePlayer() {
        val activity = open("twitch", "lolzh")
        // A null about and an empty chat list leave the pager with no page, and back then finishes
        // the activity.
        activity.view<ViewPager2>(R.id.view_pager).adapter = LiveVpAdapter(activity, null, emptyList())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun followAsksForLoginThenFollowsWithNotifications() {
        val activity = open("twitch", "lolzh")
        val notify = activity.view<SwitchButton>(R.id.sw_autoplay)
        // Toggling notifications while logged out starts LoginActivity and follows nothing on the
        // backend.
        notify.toggle()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(followed().contains("lolzh"))

        // Back from a login, the follow goes through with its notifications on.
        login()
        // isFromLogin set before pause and resume is what makes the resumed activity carry out the
        // follow.
        activity.viewModel.isFromLogin.set(true)
        controller.pause().resume()
        backend.idleUntil { activity.viewModel.isFollow.get() == true && followed().contains("lolzh") }
        val dao = DataBase.getInstance(app).settingsDao
        // The follow's settings row is written later; it ends with notification true, and
        // isAutoPlay is set.
        backend.idleUntil { db { dao.getFollow("lolzh") }?.notification == "true" }
        assertTrue(activity.viewModel.isAutoPlay.get()!!)
    }

    /**
     * A loaded page records the channel in cacheDao only when logged in; the first open, logged
     * out, leaves no row after 200 ms.
     */
    @Test
    fun aLoadedChannelIsRecordedForLoggedInViewersOnly() {
        val dao = DataBase.getInstance(app).cacheDao
        pageLoaded(open("youtube", "lol_jp"))
        idle(Duration.ofMillis(200))
        assertEquals(null, db { dao.getLive("lol_jp") })

        login()
        pageLoaded(open("youtube", "lol_jp"))
        backend.idleUntil { db { dao.getLive("lol_jp") } != null }
        val record = db { dao.getLive("lol_jp") }!!
        assertEquals("LoLチャンネル", record.name)
        assertEquals("youtube", record.platform)
        // Only the length of the update time is checked: ten characters.
        assertEquals(10, record.updateTime.length)
    }

    @Test
    fun sharePanelQualityDialogAndLock() {
        val activity = open("twitch", "lolzh")
        backend.idleUntil { activity.exoPlayer != null }
        // autoplay_layout toggles the share view: the first tap shows it with a message naming the
        // channel title and twitch/lolzh, the second hides it.
        tap(activity.view(R.id.autoplay_layout))
        val share = activity.view<ShareView>(R.id.share_view)
        assertEquals(View.VISIBLE, share.visibility)
        assertTrue(share.message.contains("英雄小隊") && share.message.contains("twitch/lolzh"))
        // bindShareWays fills the share list, whose row count must equal shareWays.
        share.bindShareWays()
        assertEquals(share.shareWays.size, share.findViewById<RecyclerView>(R.id.share_ways_list).adapter!!.itemCount)
        tap(activity.view(R.id.autoplay_layout))
        assertEquals(View.GONE, share.visibility)

        // A logged-out viewer cannot change the quality; a logged-in one can.
        login()
        // bt_controller_space opens the quality dialog with one row for each of the four tracks;
        // row 1 picks 1080p.
        tap(activity.view(R.id.bt_controller_space))
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list)
        assertEquals(4, rows.adapter!!.itemCount)
        tap(rows.findViewHolderForAdapterPosition(1)!!.itemView)
        // Choosing 1080p switches the stream to the 1080p60 playlist, saves 1080p as the Twitch
        // tag, updates the label and toast and closes the dialog.
        assertTrue(activity.streamUrl.endsWith("/1080p60.m3u8"))
        assertEquals("1080p", DataStore.getTwitchSourceTag)
        assertEquals("1080", activity.view<TextView>(R.id.exo_track_selection_view).text)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1080p/60fps"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Locking hides the controller; the overlay that unlocks shows for six seconds at a time.
        val player = activity.view<com.google.android.exoplayer2.ui.PlayerView>(R.id.twitch_player_view)
        val overlay = activity.view<View>(R.id.overlay_layout)
        tap(activity.view(R.id.player_lock_btn))
        assertFalse(player.useController)
        assertEquals(View.VISIBLE, overlay.visibility)
        // Seven seconds is past the six-second display, so the overlay has hidden itself.
        idle(Duration.ofSeconds(7))
        assertEquals(View.GONE, overlay.visibility)
        // While locked, a second tap of the lock button only shows the overlay again; tapping the
        // overlay then unlocks.
        tap(activity.view(R.id.player_lock_btn))
        assertEquals(View.VISIBLE, overlay.visibility)
        tap(overlay)
        assertTrue(player.useController)
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun fullScreenDanmakuAndPictureInPicture() {
        val activity = open("twitch", "lolzh")
        // The first tap switches to user landscape and shows the function controls; the second
        // returns to portrait and hides them.
        tap(activity.view(R.id.exo_fullscreen_icon))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.function_controler_layout).visibility)
        tap(activity.view(R.id.exo_fullscreen_icon))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(View.GONE, activity.view<View>(R.id.function_controler_layout).visibility)

        // The danmaku layer takes the chat lines the chat page hands over, one or many.
        tap(activity.view(R.id.exo_play_pause_layout))
        // The tap on exo_play_pause_layout opens the danmaku layer and creates its factory.
        assertTrue(activity.viewModel.isDanmakuOpen.get()!!)
        assertNotNull(activity.viewModel.danmakuFactory)
        val chat = shadowOf(activity.view<WebView>(R.id.danmaku_web_view)).getJavascriptInterface("androids")
        // The interface object is untyped here, so its onDataCallback method is called through
        // reflection.
        val callback = chat.javaClass.getMethod("onDataCallback", String::class.java)
        callback.invoke(chat, "chat-message-text\">Hello!</span>")
        assertEquals(listOf("Hello!"), activity.viewModel.danmakuMessages)
        // Each callback replaces danmakuMessages with its own lines, so Hello! is gone; two
        // entries separated by a comma give two lines.
        callback.invoke(chat, "chat-message-text\">GG</span>,chat-message-text\">加油</span>")
        assertEquals(listOf("GG", "加油</span>"), activity.viewModel.danmakuMessages)
        // A chat page image that fails to load leaves the page as it is.
        val danmakuPage = activity.view<WebView>(R.id.danmaku_web_view)
        // A failed subresource request, not the main frame and with no error object, must not
        // trigger a reload of the chat page.
        shadowOf(danmakuPage).webViewClient.onReceivedError(danmakuPage, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://localhost/emote.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, null)
        assertEquals(0, shadowOf(danmakuPage).reloadInvocations)

        // Leaving enters picture-in-picture and brings the launcher forward.
        DataStore.savePIPOpen(true)
        // Picture-in-picture needs both the saved setting and the device feature; with both,
        // nextlayout puts the activity in that mode, sets App.isInPip and starts the launcher's
        // main intent.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        tap(activity.view(R.id.nextlayout))
        assertTrue(activity.isInPictureInPictureMode)
        assertTrue(App.isInPip)
        assertEquals(Intent.ACTION_MAIN, shadowOf(activity).nextStartedActivity.action)
    }
}
