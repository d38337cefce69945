/*
 * Hands push bundles to MyGcmListenerService through startCommand and reads the posted
 * notifications from the shadow NotificationManager. push() takes a snapshot of the notifications,
 * sends one message, waits for a new notification, and returns the intent saved in its content
 * PendingIntent. The test checks routing by type: live pushes go to VideoPlay or VideoPlayVaughn
 * by platform, category and mainPage pushes go to Main with their slugs, and a debug push posts
 * nothing while a news push does.
 */
package com.valdanex.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valdanex.R
import com.valdanex.TestBackend
import com.valdanex.activity.Main
import com.valdanex.activity.VideoPlay
import com.valdanex.activity.VideoPlayVaughn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyGcmListenerServiceTest {
    @get:Rule
    val backend = TestBackend()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This getter fetches the shadow again on each use.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun send(vararg data: Pair<String, String>) {
        val extras = Bundle().apply { data.forEach { putString(it.first, it.second) } }
        // The message travels as string extras. startCommand passes flags 0 and startId 1.
        Robolectric.buildService(MyGcmListenerService::class.java, Intent().putExtras(extras)).create().startCommand(0, 1)
    }

    /** Hands a push message to the service, as GCM does, and returns what its notification opens. */
    private fun push(vararg data: Pair<String, String>): Intent {
        // Only notifications missing from this snapshot count as posted by this push.
        val before = notifications.allNotifications.toSet()
        send(*data)
        // The notification may not be posted at once, so the test waits for it.
        backend.idleUntil { notifications.allNotifications.any { it !in before } }
        return shadowOf(notifications.allNotifications.first { it !in before }.contentIntent).savedIntent
    }

    @Test
    fun eachMessageTypePostsItsNotification() {
        // The thumbnail URL points at an image on the backend, built from the valdanex.backend
        // system property.
        val thumbnail = System.getProperty("valdanex.backend") + "img/push.png"
        val live = push("type" to "live", "platform" to "twitch", "urlname" to "lolzh", "notifyTitle" to "英雄小隊", "notifySubTitle" to "開台", "thumbnail" to thumbnail)
        assertEquals(VideoPlay::class.java.name, live.component!!.className)
        // The resource extra is the ga_notify string, which marks the open as coming from a
        // notification.
        assertEquals(listOf("lolzh", "英雄小隊", "twitch", app.getString(R.string.ga_notify)), listOf("urlName", "title", "platform", "resource").map { live.getStringExtra(it) })
        assertEquals(VideoPlayVaughn::class.java.name, push("type" to "live", "platform" to "vaughn", "urlname" to "v1", "thumbnail" to thumbnail).component!!.className)

        val topic = push("type" to "category", "slug" to "game", "childSlug" to "minecraft", "notifyTitle" to "新遊戲")
        assertEquals(Main::class.java.name, topic.component!!.className)
        // Category pushes open Main with the topic flag set and the type and slugs passed through.
        assertTrue(topic.getBooleanExtra("topic", false))
        assertEquals(listOf("category", "game", "minecraft"), listOf("type", "slug", "childSlug").map { topic.getStringExtra(it) })
        assertEquals("game", push("type" to "mainPage", "slug" to "game", "thumbnail" to thumbnail).getStringExtra("slug"))

        val before = notifications.allNotifications.toSet()
        // send() is used here rather than push(), because a debug message posts no notification
        // and push() would wait for one.
        send("type" to "debug")
        assertEquals(Main::class.java.name, push("type" to "news", "notifyTitle" to "公告").component!!.className)
        // The only new notification after both messages is the news one. android.title holds its
        // notifyTitle.
        assertEquals(listOf("公告"), notifications.allNotifications.filter { it !in before }.map { it.extras.getString("android.title") })
    }
}
