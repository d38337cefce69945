/*
 * Pairs a rank with a name for one row shown by PopItemAdapter.
 */
package com.valdanex.helper.adapter.recyclerview

data class PopSearchEntity(
    val rank : Int,
    val name : String
)
