/*
 * Shared shape of each InitData section: title and message are non-null, while url, version,
 * always, latestVersionName and state may be null.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class InitInsideData(
    @SerializedName("title")
    val title: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("url")
    val url: String?,
    @SerializedName("version")
    val version: Int?,
    @SerializedName("always")
    val always: Boolean?,
    @SerializedName("latestVersionName")
    val latestVersionName: String?,
    @SerializedName("state")
    val state: Boolean?,
)
