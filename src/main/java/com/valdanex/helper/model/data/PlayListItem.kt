/*
 * Item equality covers both platform and urlname, which PlayListData relies on for contains and
 * remove.
 */
package com.valdanex.helper.model.data

data class PlayListItem (
    val platform: String,
    val urlname: String
)
