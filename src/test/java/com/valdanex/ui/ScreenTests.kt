package com.valdanex.ui

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valdanex.TestBackend
import com.valdanex.db.DataBase
import com.valdanex.helper.SingletonHolder
import com.valdanex.helper.bean.ChannelData
import com.valdanex.helper.model.local.DataStore
import com.valdanex.ui.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** DataStore and the database outlive a test (objects of the class loader): reset for each. */
@Suppress("UNCHECKED_CAST")
fun clearDataStore() = listOf("preferences\$delegate", "preferencesLang\$delegate").forEach {
    val field = DataStore::class.java.getDeclaredField(it).apply { isAccessible = true }
    (field.get(DataStore) as Lazy<SharedPreferences>).value.edit().clear().commit()
}

/**
 * Opens the database before closing it: a load still opening it on another thread holds the open
 * helper while it waits for Room's close lock, which close() would hold while it waits for the helper.
 */
fun resetDataBase() {
    val field = SingletonHolder::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(DataBase) as DataBase?)?.apply { openHelper.writableDatabase }?.close()
    field.set(DataBase, null)
}

@Suppress("UNCHECKED_CAST")
fun <T> items(list: RecyclerView) = (list.adapter as BaseQuickAdapter<T, *>).data

fun TestBackend.started(activity: Activity): Intent {
    idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity
}

fun assertPlayerOpenedWith(intent: Intent, channel: ChannelData) {
    assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
    assertEquals(listOf("main", channel.platform, channel.urlname, channel.thumbnails.medium),
        listOf("from", "platform", "urlname", "thumbnail").map { intent.getStringExtra(it) })
}
