/*
 * Both functions return System.currentTimeMillis, in epoch milliseconds.
 */
package com.talvovan.boy.androidbase.kutils

object TimeUtils {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}

fun currentTimeMillis(): Long = TimeUtils.currentTimeMillis()
