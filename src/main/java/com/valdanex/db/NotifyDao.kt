/*
 * Room DAO over the notify table, keyed by account; NotifyDaoImpl implements it, and getFollow
 * gives null when no row matches.
 */
package com.valdanex.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface NotifyDao {
    @Query("SELECT * FROM notify WHERE account = :account")
    fun getFollow(account: String): FollowEntity?

    @Insert
    fun insert(item: FollowEntity)

    @Update
    fun update(item: FollowEntity)
}
