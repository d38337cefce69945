/*
 * Exercises the VideoPlay activity against TestBackend, with Robolectric's ShadowMediaPlayer
 * playing the streams. livePlayers makes each player report an hour-long stream that is prepared
 * 100 ms after prepareAsync, and records every new player in players. As a result, playing is
 * always the newest player and players.size counts how many players were built. open() starts the
 * activity with the extras of a shared channel, then waits for the backend-filled infoLayout and,
 * through until(), for the newest player to play. Private fields such as popupmenu,
 * updateInfoHandler and chatrooms are reached by reflection to drive menus and refreshes directly.
 */
package com.valdanex.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.fragment.ChatFragment
import com.valdanex.fragment.ReportFragment
import com.valdanex.fragment.SettingFragment
import com.valdanex.util.GetServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayTest {
    @get:Rule
    val backend = TestBackend()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each test assigns this through open() or buildActivity before close() tears it down.
     */
    private lateinit var controller: ActivityController<VideoPlay>
    private val player get() = controller.get()
    /**
     * Players are added by the create listener in the order they are built. A size of 2 or 3
     * therefore means the activity built a new player, not that it re-prepared the old one.
     */
    private val players = mutableListOf<Pair<MediaPlayer, ShadowMediaPlayer>>()
    /**
     * This is the shadow of the most recent player; it throws if no player exists yet.
     */
    private val playing get() = players.last().second

    @Before
    fun livePlayers() {
        // a live stream: an hour long, prepared 100 ms after prepareAsync
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 100) }
        ShadowMediaPlayer.setCreateListener { mp, shadow ->
            shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
            players.add(mp to shadow)
        }
    }

    @After
    fun close() = controller.pause().stop().destroy().let { }

    /** Opens the player as Transfer does for a shared channel, and waits until it plays. */
    private fun open(platform: String, urlName: String) {
        // The "resource" value "share" is what makes the close button go to Main in the first
        // test.
        val intent = Intent().putExtra("urlName", urlName).putExtra("platform", platform)
            .putExtra("title", app.getString(R.string.at_loading)).putExtra("resource", "share")
        controller = Robolectric.buildActivity(VideoPlay::class.java, intent).setup()
        // infoLayout turns visible once the channel info has come back from the backend.
        backend.idleUntil { visibility(R.id.infoLayout) == View.VISIBLE }
        // players.isEmpty() lets open() also return for channels that play in a WebView and never
        // create a MediaPlayer.
        until { players.isEmpty() || players.last().first.isPlaying }
    }

    /**
     * idleFor advances the paused main-looper clock by ms and runs every task that falls due
     * meanwhile.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the main thread and its clock run on until done() holds, for at most five seconds. */
    private fun until(done: () -> Boolean) {
        // Each round advances the looper clock, which runs the 100 ms prepare delay and any posted
        // UI work. It also sleeps in real time so backend threads can finish their requests; both
        // are needed.
        repeat(100) {
            idle(50)
            if (done()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }
    private fun view(id: Int) = player.findViewById<View>(id)
    private fun visibility(id: Int) = view(id).visibility
    private fun text(id: Int) = player.findViewById<TextView>(id).text.toString()
    /**
     * createdFromResId gives the resource id of the drawable a button shows, so play, pause and
     * fullscreen icons can be compared by id.
     */
    private fun icon(id: Int) = shadowOf(player.findViewById<ImageView>(id).drawable).createdFromResId
    /**
     * ShadowMediaPlayer keys data sources as DataSource, so a URL must be converted before it can
     * be compared with dataSource.
     */
    private fun source(url: String) = DataSource.toDataSource(url)
    /**
     * The backend's base address comes from the valdanex.backend system property, and each quality
     * has its own playlist under hls/twitch/lolzh.
     */
    private fun hls(quality: String) = System.getProperty("valdanex.backend") + "hls/twitch/lolzh/$quality.m3u8"
    /**
     * performIdentifierAction runs the menu item's handler as if the item were chosen, without the
     * menu being shown.
     */
    private fun menu(id: Int) = VideoPlay::class.java.getDeclaredField("popupmenu").run { isAccessible = true; get(player) as PopupMenu }
        .menu.performIdentifierAction(id, 0)


    @Test
    fun aSharedChannelPlaysItsDefaultQualityWithInfoTabsAndPlayPause() {
        open("twitch", "lolzh")
        assertEquals("排位衝分中", text(R.id.txtTitle))
        assertEquals("lolzh · 15230 人觀看", text(R.id.txtInfo))
        val tabs = player.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("關於", "Twitch"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // twitch's default is 720p, from the stand-in's master playlist
        assertEquals(source(hls("720p")), playing.dataSource)
        assertTrue(players.last().first.isPlaying)
        assertEquals(View.INVISIBLE, visibility(R.id.videoProgressBar))
        assertEquals(R.drawable.ic_pause_white_24dp, icon(R.id.playButton))

        view(R.id.playButton).performClick()
        // Pausing keeps the same player; only its isPlaying state changes.
        assertFalse(players.last().first.isPlaying)
        assertEquals(R.drawable.ic_play_arrow_white_24dp, icon(R.id.playButton))
        view(R.id.playButtonLayout).performClick()
        assertTrue(players.last().first.isPlaying)

        // leaving the activity makes the next press rebuild the player
        controller.pause().resume()
        view(R.id.playButton).performClick()
        until { players.size == 2 && players.last().first.isPlaying }
        assertEquals(source(hls("720p")), playing.dataSource)

        // a shared channel goes to Main on close
        view(R.id.closeButton).performClick()
        assertEquals(Main::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
        assertTrue(player.isFinishing)
    }

    @Test
    fun theQualityDialogListsThePlaylistsVariantsAndPlaysTheChosenOne() {
        open("twitch", "lolzh")
        menu(R.id.quality)
        idle()
        val dialog = (player.fragmentManager.findFragmentByTag("settingFragment") as SettingFragment).dialog as AlertDialog
        val list = dialog.listView
        // There are four entries: the automatic choice first, then the playlist's variants in
        // their listed order.
        assertEquals(listOf("自動", "1080p", "720p", "360p"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        // Index 2 is 720p, the quality open() started with.
        assertEquals(2, list.checkedItemPosition)

        // Position 3 is 360p; choosing it builds a new player and closes the dialog.
        list.performItemClick(list, 3, 3)
        until { players.size == 2 && players.last().first.isPlaying }
        assertEquals(source(hls("360p")), playing.dataSource)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun errorsRetryOnceWithAFreshPathThenShowTheErrorDialog() {
        open("twitch", "lolzh")
        playing.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        // the retry waits 1.5 s, fetches the channel again and prepares the same player anew
        until { players.last().first.isPlaying }
        // There is still only one player, because the retry prepares the existing instance again.
        assertEquals(1, players.size)
        assertEquals(View.INVISIBLE, visibility(R.id.videoProgressBar))

        playing.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        // the next error that comes before the retried stream is prepared is the second in a row
        backend.idleUntil { playing.state == ShadowMediaPlayer.State.PREPARING }
        // No dialog is shown yet, because a single error only retries.
        assertEquals(null, ShadowDialog.getLatestDialog())
        playing.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(app.getString(R.string.av_error_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // txtLiveClose becomes visible together with the error dialog.
        assertEquals(View.VISIBLE, visibility(R.id.txtLiveClose))
    }

    @Test
    fun fullScreenTurnsToLandscapeAndBackWhileTheLockKeepsTheControlsAway() {
        open("twitch", "lolzh")
        view(R.id.fullScreenButton).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        // Setting requestedOrientation does not change the configuration by itself, so the
        // qualifiers and configurationChange replay the rotation.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(app.resources.configuration))
        idle()
        assertEquals(listOf(View.GONE, View.GONE), listOf(visibility(R.id.infoLayout), visibility(R.id.contentLayout)))
        assertEquals(R.drawable.ic_fullscreen_exit_white_24dp, icon(R.id.fullScreenButton))

        view(R.id.lockButton).performClick()
        // While locked, the main controls hide and only the unlock layout shows.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(visibility(R.id.mainController), visibility(R.id.lockCloseButtonLayout)))
        player.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Back is consumed while the screen is locked, so the activity keeps running.
        assertFalse(player.isFinishing)
        view(R.id.lockCloseButton).performClick()
        assertEquals(View.VISIBLE, visibility(R.id.mainController))

        view(R.id.fullScreenButtonLayout).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.requestedOrientation)
        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange(Configuration(app.resources.configuration))
        idle()
        assertEquals(View.VISIBLE, visibility(R.id.infoLayout))
        assertEquals(R.drawable.ic_fullscreen_white_24dp, icon(R.id.fullScreenButton))
    }

    @Test
    fun followAsksForLoginThenFollowsAndUnfollowsWithNotifications() {
        open("twitch", "valo_zh")
        // Without a session, following opens Login and passes the channel's path in "from".
        view(R.id.followLayout).performClick()
        val login = shadowOf(player).nextStartedActivity
        assertEquals(Login::class.java.name, login.component!!.className)
        assertEquals("/channel/twitch/valo_zh", login.getStringExtra("from"))

        val server = GetServer(app)
        server.loginToServer(hashMapOf("type" to "google", "accessToken" to "g-alice"))
        // follows() reads the follow list's online array and keeps only the entries for valo_zh,
        // so one entry means followed and none means not followed.
        val follows = { server.jsonObjectQuery(app.getString(R.string.Domain) + app.getString(R.string.apiGetFollowList), HashMap())
            .getJSONObject("data").getJSONArray("online").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.filter { it.getString("urlname") == "valo_zh" } }
        // favoriteButton follows with channel notifications on, which is why the server check
        // below expects isChannelNotify to be true.
        view(R.id.favoriteButton).performClick()
        assertEquals(app.getString(R.string.av_followed), text(R.id.txtFollow))
        assertEquals(app.getString(R.string.av_follow_success), ShadowToast.getTextOfLatestToast())
        backend.idleUntil { follows().singleOrNull()?.getBoolean("isChannelNotify") == true }

        // btnSwitch turns channel notifications off while keeping the follow; the toast it shows
        // is av_unfollow_success.
        view(R.id.btnSwitch).performClick()
        assertEquals(app.getString(R.string.av_unfollow_success), ShadowToast.getTextOfLatestToast())
        backend.idleUntil { follows().singleOrNull()?.getBoolean("isChannelNotify") == false }

        // Tapping followLayout again unfollows, which leaves no entry on the server.
        view(R.id.followLayout).performClick()
        assertEquals(app.getString(R.string.av_follow), text(R.id.txtFollow))
        backend.idleUntil { follows().isEmpty() }
    }

    @Test
    fun theMenuSharesTheChannelAndReportsItForAChosenReason() {
        open("twitch", "lolzh")
        menu(R.id.share)
        // Sharing starts a chooser, and the shared text travels in the intent stored under its
        // EXTRA_INTENT.
        val chooser = shadowOf(player).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("排位衝分中\nhttp://tw.streamhub.example/twitch/lolzh", chooser.getStringExtra(Intent.EXTRA_TEXT))

        // From here on, requests to /api/report are collected, and each one is read below as a map
        // of its parameters.
        val reports = backend.record("/api/report")
        menu(R.id.report)
        idle()
        val dialog = (player.fragmentManager.findFragmentByTag("reportFragment") as ReportFragment).dialog!!
        val reasons = listOf(R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6, R.id.rb7).map { dialog.findViewById<RadioButton>(it) }
        assertEquals(7, reasons.map { it.text }.distinct().size)
        // Reporting with no reason chosen only shows fr_report_choose; reports.single() below
        // confirms that nothing was sent.
        dialog.findViewById<View>(R.id.btnReport).performClick()
        assertEquals(app.getString(R.string.fr_report_choose), ShadowToast.getTextOfLatestToast())

        // The third reason is sent as the fr_report_hate text, not as an index.
        reasons[2].performClick()
        dialog.findViewById<View>(R.id.btnReport).performClick()
        backend.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.fr_report_success) }
        assertEquals(listOf("twitch", "lolzh", app.getString(R.string.fr_report_hate)), reports.single().let { listOf(it["platform"], it["urlname"], it["type"]) })
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theChatTabKeepsToItsRoomAndTheAboutTabOpensItsLink() {
        open("twitch", "lolzh")
        val pager = player.findViewById<ViewPager>(R.id.viewPager)
        // The pager opens on the chat tab at index 1.
        assertEquals(1, pager.currentItem)
        val adapter = pager.adapter as FragmentStatePagerAdapter
        // instantiateItem returns the fragment the adapter already holds for that position, which
        // gives access to its view.
        val chat = (adapter.instantiateItem(pager, 1) as ChatFragment).view!!
        val web = chat.findViewById<WebView>(R.id.webView)
        val room = System.getProperty("valdanex.backend") + "chat/twitch/lolzh"
        assertEquals(room, shadowOf(web).lastLoadedUrl)
        web.loadUrl("https://www.twitch.tv/lolzh/about")
        // Calling the client directly replays navigation away from the room. That shows the
        // floating button, and pressing it reloads the room and hides the button again.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://www.twitch.tv/lolzh/about")
        val back = chat.findViewById<View>(R.id.floatingActionButton)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        assertEquals(room, shadowOf(web).lastLoadedUrl)
        assertEquals(View.INVISIBLE, back.visibility)

        pager.currentItem = 0
        idle()
        val about = (adapter.instantiateItem(pager, 0) as androidx.fragment.app.Fragment).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        about.measure(View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        about.layout(0, 0, 840, 1200)
        val row = about.getChildAt(0)
        // The first About row shows the panel's title and description.
        assertEquals(listOf("英雄小隊", "排位衝分中"), listOf(R.id.txtTitle, R.id.txtDescription).map { row.findViewById<TextView>(it).text.toString() })
        row.performClick()
        assertEquals("https://www.twitch.tv/lolzh", shadowOf(player).nextStartedActivity.dataString)
    }

    @Test
    fun aReportThatCannotBeSentSaysSoInsteadOfThanks() {
        open("twitch", "lolzh")
        menu(R.id.report)
        idle()
        val dialog = (player.fragmentManager.findFragmentByTag("reportFragment") as ReportFragment).dialog!!
        dialog.findViewById<RadioButton>(R.id.rb3).performClick()
        backend.server.stop(0)
        dialog.findViewById<View>(R.id.btnReport).performClick()
        val said = listOf(R.string.fr_report_success, R.string.fr_report_fail).map { app.getString(it) }
        backend.idleUntil { ShadowToast.getTextOfLatestToast() in said }
        assertEquals(app.getString(R.string.fr_report_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAboutLinkThatNoAppCanViewIsLeftAlone() {
        open("twitch", "lolzh")
        val pager = player.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 0
        idle()
        val about = ((pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, 0) as androidx.fragment.app.Fragment).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        about.measure(View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        about.layout(0, 0, 840, 1200)
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the click must end with nothing started.
        shadowOf(app).checkActivities(true)
        about.getChildAt(0).performClick()
        assertEquals(null, shadowOf(player).nextStartedActivity)
    }

    /** The chat tab's WebView of the open player. */
    private fun chatWeb() = player.findViewById<ViewPager>(R.id.viewPager).let { pager ->
        ((pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, 1) as ChatFragment).view!!.findViewById<WebView>(R.id.webView) }

    @Test
    fun aLivehouseChatLinkToAnotherSiteOpensOutsideAndTheRoomStays() {
        open("livehouse", "livenews_tw")
        val web = chatWeb()
        // true means the WebView does not load the link; it is handed on as a started intent
        // instead.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://www.example.com/news"))
        assertEquals("https://www.example.com/news", shadowOf(player).nextStartedActivity.dataString)
    }

    @Test
    fun aUstreamChatLinkThatIsNoLoginGivesWayToTheRoom() {
        // The appended tab-separated line adds the ustream channel desk_us to the backend's data
        // before the restart.
        backend.restart { it + "\nchannel\tustream\tdesk_us\tdeskus\tNews Desk\tLive desk\tnews\ten\t300\t1\n" }
        open("ustream", "desk_us")
        val web = chatWeb()
        // The link is consumed and the WebView goes back to the room's URL.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://www.ustream.tv/channel/other"))
        assertEquals(System.getProperty("valdanex.backend") + "chat/ustream/desk_us", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aWebPlayerChannelPlaysInTheWebViewAndTheTimerCountsWatchTime() {
        open("youtube", "newsdesk24")
        val web = player.findViewById<WebView>(R.id.webView)
        // This channel plays in the WebView, so the SurfaceView stays hidden.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(web.visibility, visibility(R.id.surfaceView)))
        assertEquals(System.getProperty("valdanex.backend") + "embed/youtube/newsdesk24", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.userAgentString.contains("Firefox/4.0"))
        // The first controller is torn down here because the next open() replaces it, and close()
        // only tears down the last one.
        controller.pause().stop().destroy()

        // the stall detector ticks every 500 ms once the stream plays, each tick one unit of Main.watch_time
        open("twitch", "lolzh")
        // Main.watch_time is static and carries over between tests, so the check is made relative
        // to its value at this point.
        val start = Main.watch_time
        until { Main.watch_time >= start + 2 }
        assertTrue(Main.watch_time >= start + 2)
    }

    @Test
    fun theInfoRefreshKeepsTheChatroomsAndTheChosenQuality() {
        open("twitch", "lolzh")
        // settingSelectInput(3) picks 360p, the same as the quality dialog's fourth entry, and
        // builds a new player.
        player.settingSelectInput(3)
        until { players.size == 2 && players.last().first.isPlaying }
        (VideoPlay::class.java.getDeclaredField("updateInfoHandler").run { isAccessible = true; get(player) as Handler }).sendEmptyMessage(0)
        // The condition never holds, so this only gives the refresh up to the limit of 1 to
        // finish.
        backend.idleUntil(1) { false }
        // After the refresh the chat room list still has one entry, not a duplicate.
        assertEquals(1, VideoPlay::class.java.getDeclaredField("chatrooms").run { isAccessible = true; get(player) as List<*> }.size)

        controller.pause().resume()
        view(R.id.playButton).performClick()
        until { players.size == 3 && players.last().first.isPlaying }
        // The player built after resume still uses the chosen 360p playlist.
        assertEquals(source(hls("360p")), playing.dataSource)
    }

    @Test
    fun aStreamThatCannotBeOpenedShowsTheErrorDialog() {
        // the server cannot be reached, so the path stays empty, which the player cannot open
        ShadowMediaPlayer.addException(source(""), IOException("no path"))
        backend.server.stop(0)
        val intent = Intent().putExtra("urlName", "lolzh").putExtra("platform", "twitch")
            .putExtra("title", app.getString(R.string.at_loading)).putExtra("resource", "share")
        controller = Robolectric.buildActivity(VideoPlay::class.java, intent).setup()
        // The backend never answers, so the test waits only for the error dialog.
        backend.idleUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(View.VISIBLE, visibility(R.id.txtLiveClose))
    }
}
