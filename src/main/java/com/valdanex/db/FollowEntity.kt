package com.valdanex.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the notify table. Both flags are kept as the strings "true" or "false".
 */
@Entity(tableName = "notify")
class FollowEntity {
    @PrimaryKey
    var account: String = ""
    var platform: String = ""
    @ColumnInfo(name = "notifyOn")
    var notification: String = "false"
    @ColumnInfo(name = "check")
    var follow: String = "false"
}
