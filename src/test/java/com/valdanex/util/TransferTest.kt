/*
 * Robolectric test of the Transfer activity, which finishes itself during setup and forwards to a
 * player or to Main, depending on its platform and urlname extras.
 */
package com.valdanex.util

import android.content.Intent
import com.valdanex.R
import com.valdanex.activity.Main
import com.valdanex.activity.VideoPlay
import com.valdanex.activity.VideoPlayVaughn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TransferTest {
    /**
     * Runs Transfer through setup, requires it to be finishing by then, takes the intent it
     * started and then tears the activity down.
     */
    private fun transfer(intent: Intent): Intent {
        val controller = Robolectric.buildActivity(Transfer::class.java, intent).setup()
        assertTrue(controller.get().isFinishing)
        return shadowOf(controller.get()).nextStartedActivity.also { controller.pause().stop().destroy() }
    }

    @Test
    fun aChannelOpensItsPlayerAndNothingOpensMain() {
        val player = transfer(Intent().putExtra("platform", "twitch").putExtra("urlname", "lolzh"))
        assertEquals(VideoPlay::class.java.name, player.component!!.className)
        // The incoming urlname comes out as urlName, and resource is set to share.
        assertEquals(listOf("lolzh", "twitch", "share"), listOf("urlName", "platform", "resource").map { player.getStringExtra(it) })
        assertEquals(player.getStringExtra("title"), org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.at_loading))
        assertEquals(VideoPlayVaughn::class.java.name, transfer(Intent().putExtra("platform", "vaughn").putExtra("urlname", "v1")).component!!.className)
        // An intent with no extras falls back to Main.
        assertEquals(Main::class.java.name, transfer(Intent()).component!!.className)
    }
}
