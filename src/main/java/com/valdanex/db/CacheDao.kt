/*
 * Room DAO over the record table, keyed by urlname; RecordDaoImpl implements it.
 */
package com.valdanex.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface CacheDao {
    @Query("SELECT * FROM record WHERE urlname = :urlname")
    fun getLive(urlname: String): LiveEntity?

    @Insert
    fun insert(item: LiveEntity)

    @Update
    fun update(item: LiveEntity)
}
