/*
 * Channel fields createNotifyDialog shows and forwards; all default to empty strings.
 */
package com.valdanex.helper.model.dialog

data class NotifyDialogData(
    val name: String = "",
    val urlname: String = "",
    val platform: String = "",
    val title: String = "",
    val userPic: String = ""
)
