package com.valdanex.ui.player

data class CastMediaInfo(val name: String, val title: String, val image: String, val url: String)
