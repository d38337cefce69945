/*
 * Mutable row data for RecordItemAdapter. Every field defaults to empty text or false, so
 * RecordItem() needs no arguments.
 */
package com.valdanex.helper.adapter.recyclerview

data class RecordItem(
    var urlname: String = "",
    var platform: String = "",
    var account: String = "",
    var name: String = "",
    var thumbnail: String = "",
    var title: String = "",
    var userPicture: String = "",
    var isFollow: Boolean = false,
    var isChannelNotify: Boolean = false,
    var time: String = "",
)
