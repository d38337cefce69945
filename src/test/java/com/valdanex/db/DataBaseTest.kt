/*
 * Builds a version-1 SQLite file by hand, holding the news and record tables and one record row,
 * and then opens it through DataBase.getInstance so that Room upgrades it. The test checks that
 * the old row survives through cacheDao, and that cacheDao, settingsDao and newsDao each write
 * values and read them back. The raw connection is closed before getInstance opens the same file.
 * The DAO calls run on an IO thread through runBlocking.
 */
package com.valdanex.db

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataBaseTest {

    @Test
    fun versionOneDatabaseIsMigratedAndEveryTableIsWrittenAndReadBack() = runBlocking(Dispatchers.IO) {
        val context = RuntimeEnvironment.getApplication()
        // A version-1 database holds news and record, not yet notify.
        val file = context.getDatabasePath("piko_database")
        // The databases directory may not exist yet in a fresh environment.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE `news` (`urlname` TEXT NOT NULL, `platform` TEXT NOT NULL, `account` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `title` TEXT NOT NULL, `userPicture` TEXT NOT NULL, `watchTimes` INTEGER NOT NULL, `timestamp` TEXT NOT NULL, PRIMARY KEY(`urlname`))")
            execSQL("CREATE TABLE `record` (`urlname` TEXT NOT NULL, `platform` TEXT NOT NULL, `account` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `title` TEXT NOT NULL, `userPicture` TEXT NOT NULL, `isFollow` INTEGER NOT NULL, `isChannelNotify` INTEGER NOT NULL, `timestamp` TEXT NOT NULL, PRIMARY KEY(`urlname`))")
            // isFollow 1 and isChannelNotify 0 come back as follow true and notification false.
            execSQL("INSERT INTO record VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf("old", "twitch", "olduser", "Old", "t.jpg", "Old title", "p.jpg", 1, 0, "1600000000"))
            // Setting user_version to 1 makes Room treat the file as version 1 and upgrade it.
            version = 1
            close()
        }

        val db = DataBase.getInstance(context)
        val kept = db.cacheDao.getLive("old")!!
        assertEquals("olduser", kept.account)
        assertEquals(true, kept.follow)
        assertEquals(false, kept.notification)

        val live = LiveEntity().apply {
            urlname = "abc"; platform = "youtube"; account = "acc"; name = "Name"; title = "Title"
            follow = false; notification = true; updateTime = "1700000000"
        }
        db.cacheDao.insert(live)
        live.title = "New title"
        // update() matches the row by its urlname key "abc", so only the title changes.
        db.cacheDao.update(live)
        val readLive = db.cacheDao.getLive("abc")!!
        assertEquals("New title", readLive.title)
        assertEquals(true, readLive.notification)
        assertEquals("1700000000", readLive.updateTime)

        // An unknown account gives null, not an empty entity.
        assertNull(db.settingsDao.getFollow("acc"))
        db.settingsDao.insert(FollowEntity().apply { account = "acc"; platform = "youtube"; notification = "true" })
        val follow = db.settingsDao.getFollow("acc")!!
        assertEquals("true", follow.notification)
        // follow was never set, yet it reads the string "false". FollowEntity keeps these flags as
        // strings, not booleans.
        assertEquals("false", follow.follow)
        follow.notification = "false"
        db.settingsDao.update(follow)
        assertEquals("false", db.settingsDao.getFollow("acc")!!.notification)

        db.newsDao.insert(NewsData().apply { urlname = "n1"; platform = "youtube"; watchTimes = 2 })
        assertEquals(2, db.newsDao.getNews("n1")!!.watchTimes)
    }
}
