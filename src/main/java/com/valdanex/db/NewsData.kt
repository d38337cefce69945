package com.valdanex.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the news table: a news channel and how often it was watched.
 */
@Entity(tableName = "news")
class NewsData {
    @PrimaryKey
    var urlname: String = ""
    var platform: String = ""
    var account: String = ""
    var name: String = ""
    var thumbnail: String = ""
    var title: String = ""
    var userPicture: String = ""
    var watchTimes: Int = 0
    var timestamp: String = ""
}
