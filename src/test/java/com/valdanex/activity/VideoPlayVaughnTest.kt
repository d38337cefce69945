/*
 * Drives the VideoPlayVaughn activity under Robolectric against the local backend of the
 * TestBackend rule. The tests check the shown channel info, the chosen stream path, the viewer
 * pings, play and pause, reloads after a stream error, replacement of the viewer timer, and that
 * chatrooms survive an info refresh. Each test calls open() first, because it sets the lateinit
 * controller that close() tears down after the test. Private members of the activity are read by
 * reflection through field(), so renaming fields such as mediaPlayer, timerVl, path,
 * updateInfoHandler or chatrooms breaks these tests.
 */
package com.valdanex.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.valdanex.R
import com.valdanex.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.util.Timer
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class VideoPlayVaughnTest {
    @get:Rule
    val backend = TestBackend()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<VideoPlayVaughn>
    private val player get() = controller.get()

    @After
    fun close() = controller.pause().stop().destroy().let { }

    private fun open(urlName: String, resource: String) {
        // The activity reads these extras. The title starts as the loading string, so the title
        // assertion later proves that the backend's title replaced it.
        val intent = Intent().putExtra("urlName", urlName).putExtra("platform", "vaughn")
            .putExtra("title", app.getString(R.string.at_loading)).putExtra("resource", resource)
        controller = Robolectric.buildActivity(VideoPlayVaughn::class.java, intent).setup()
        // setup() runs create, start and resume. idleUntil then pumps work until infoLayout is
        // shown, which marks the channel info as loaded.
        backend.idleUntil { player.findViewById<View>(R.id.infoLayout).visibility == View.VISIBLE }
    }

    /**
     * The cast to T is unchecked, so a wrong T fails only where the value is used. Pass a nullable
     * T for fields that may hold null.
     */
    private fun <T> field(name: String) = VideoPlayVaughn::class.java.getDeclaredField(name).run { isAccessible = true; get(player) as T }
    private fun text(id: Int) = player.findViewById<TextView>(id).text.toString()


    @Test
    fun aSharedChannelPlaysFromTheBackupServerOfTheSettingAndReportsItsViewer() {
        // The recorder is made before open(), so the first viewer ping is caught even if it goes
        // out during setup.
        val pings = backend.record("/api/vl/viewer")
        open("vl_talk", "share")
        assertEquals("Late night talk", text(R.id.txtTitle))
        assertEquals("vltalk · 650 人觀看", text(R.id.txtInfo))
        val tabs = player.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("關於", "vaughn"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // the last line of the channel's server list, on the backup server: this machine in tests
        assertTrue(field<String>("path"), field<String>("path").matches(Regex("rtmp://localhost:1935/live-nyc\\?\\w+/live_vl_talk")))

        backend.idleUntil { pings.isNotEmpty() }
        // The first ping carries the platform and the urlname as query values.
        assertEquals(listOf("vaughn", "vl_talk"), pings.first().let { listOf(it["platform"], it["urlname"]) })
        assertTrue(field<IjkMediaPlayer>("mediaPlayer").isPlaying)
        // playButton pauses the player, and playButtonLayout starts it again.
        player.findViewById<View>(R.id.playButton).performClick()
        assertFalse(field<IjkMediaPlayer>("mediaPlayer").isPlaying)
        player.findViewById<View>(R.id.playButtonLayout).performClick()
        assertTrue(field<IjkMediaPlayer>("mediaPlayer").isPlaying)

        // the stall detector ticks every 200 ms, each tick one unit of Main.watch_time
        val start = Main.watch_time
        // Five units at 200 ms per tick means about one second of playback is counted.
        backend.idleUntil { Main.watch_time >= start + 5 }
        assertTrue(Main.watch_time >= start + 5)
    }

    @Test
    fun aChannelWithoutAStreamIsReloadedSixTimesThenTheErrorNamesAnX86Cpu() {
        // The x86 ABIs are listed, so the final error dialog uses the x86 message.
        ShadowBuild.setSupportedAbis(arrayOf("x86_64", "x86"))
        val loads = backend.record("/api/channel/live")
        // A resource equal to the ga_search string marks this as an open from search.
        open("vl_gone", app.getString(R.string.ga_search))
        backend.idleUntil { ShadowDialog.getLatestDialog() != null }
        // The count of seven is the first load plus six reloads.
        assertEquals(7, loads.size)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(app.getString(R.string.av_error_x86_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.txtLiveClose).visibility)
        // an open from search counts towards the search tip's three
        assertEquals(1, app.getSharedPreferences("SEARCH_TIP", 0).getInt("count", 0))
    }

    @Test
    fun anErrorReloadReleasesTheFailedPlayer() {
        open("vl_gone", "share")
        // The player is captured before the reload, so the test can wait until the field points at
        // another object or at null.
        val failed = field<IjkMediaPlayer>("mediaPlayer")
        backend.idleUntil { field<IjkMediaPlayer?>("mediaPlayer") !== failed }
        // This reads the private released flag of IjkMediaPlayer on the old instance.
        assertTrue(IjkMediaPlayer::class.java.getDeclaredField("released").run { isAccessible = true; getBoolean(failed) })
    }

    @Test
    fun aRebuiltPlayerStopsTheViewerUpdateOfTheOldOne() {
        open("vl_talk", "share")
        backend.idleUntil { field<Timer?>("timerVl") != null }
        val first = field<Timer>("timerVl")
        // The pause and resume followed by a play tap build a new player and a new timerVl.
        controller.pause().resume()
        player.findViewById<View>(R.id.playButton).performClick()
        backend.idleUntil { field<Timer?>("timerVl") !== first }
        // java.util.Timer throws IllegalStateException from schedule() once it has been cancelled,
        // so this proves the old timer was cancelled.
        assertThrows(IllegalStateException::class.java) { first.schedule(object : TimerTask() { override fun run() {} }, 0) }
    }

    @Test
    fun theInfoRefreshKeepsTheChatrooms() {
        open("vl_talk", "share")
        // Message 0 starts the info refresh.
        field<Handler>("updateInfoHandler").sendEmptyMessage(0)
        // The condition never holds, so nothing is awaited. The call only lets the refresh work
        // run.
        backend.idleUntil(1) { false }
        assertEquals(1, field<List<*>>("chatrooms").size)
    }
}
