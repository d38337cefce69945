package com.valdanex.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the record table: a watched channel, with the time in epoch seconds.
 */
@Entity(tableName = "record")
class LiveEntity {
    @PrimaryKey
    var urlname: String = ""
    var platform: String = ""
    var account: String = ""
    var name: String = ""
    var thumbnail: String = ""
    var title: String = ""
    var userPicture: String = ""
    @ColumnInfo(name = "isFollow")
    var follow: Boolean = false
    @ColumnInfo(name = "isChannelNotify")
    var notification: Boolean = false
    @ColumnInfo(name = "timestamp")
    var updateTime: String = ""
}
