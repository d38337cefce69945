/*
 * One share option. By default it is not custom, has no name and runs a do-nothing action.
 */
package com.valdanex.helper.adapter.recyclerview

data class ShareEntity(
        val type : Int,
        val Image : Int,
        val isCustom: Boolean = false,
        val customName: String? = null,
        val customAction: () -> Unit = {}
)
