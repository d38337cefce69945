package com.valdanex.helper.utils

/**
 * The time of a view's last click in a run of quick clicks, and how many followed the first.
 */
data class ContinuousClickItem(val lastTime: Long, val clickTime: Int)
