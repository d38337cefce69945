/*
 * Declares the Room database at version 2 with three entities and exposes it as a process-wide
 * singleton through the companion's getInstance. Existing version 1 files are upgraded by a
 * migration that adds the notify table.
 */
package com.valdanex.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.valdanex.helper.SingletonHolder

@Database(entities = [NewsData::class, FollowEntity::class, LiveEntity::class], version = 2)
abstract class DataBase : RoomDatabase() {
    abstract val newsDao: NewsDao
    abstract val settingsDao: NotifyDao
    abstract val cacheDao: CacheDao

    /**
     * The builder receives applicationContext, so the first caller's Activity is not retained.
     */
    companion object : SingletonHolder<DataBase, Context>({
        Room.databaseBuilder(
            it.applicationContext,
            DataBase::class.java,
            "piko_database"
        ).addMigrations(Migration1To2()).build()
    })
}

/**
 * Runs once when a version 1 database is opened. The table schema must match the entity Room maps
 * to it, or Room's schema check fails on open.
 */
private class Migration1To2: Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS notify (`account` TEXT NOT NULL, `platform` TEXT NOT NULL, `notifyOn` TEXT NOT NULL, `check` TEXT NOT NULL, PRIMARY KEY(`account`))")
    }
}
