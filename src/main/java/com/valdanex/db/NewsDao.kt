/*
 * Room DAO over the news table, keyed by urlname; NewsDaoImpl implements it, and getNews gives
 * null when no row matches.
 */
package com.valdanex.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface NewsDao {
    @Query("SELECT * FROM news WHERE urlname = :urlname")
    fun getNews(urlname: String): NewsData?

    @Insert
    fun insert(item: NewsData)

    @Update
    fun update(item: NewsData)
}
