/*
 * Pairs a channel with a mutable newsTime integer.
 */
package com.valdanex.helper.bean

data class ChannelEntity(
    val data : ChannelData,
    var newsTime : Int
)
