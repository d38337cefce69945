package com.valdanex.ui.player

/**
 * One quality of a stream: quality like "720p", fps like "60" or empty, and its playlist URL.
 */
data class HlsSource(val quality: String, val fps: String, val url: String)
