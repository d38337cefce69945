/*
 * Gson model whose data holds a non-null list of GameData entries.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName

data class GameBean(
    @SerializedName("data")
    val data: List<GameData>,
) : CommonBean()
