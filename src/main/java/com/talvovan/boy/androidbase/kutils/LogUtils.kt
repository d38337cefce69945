/*
 * Each entry point writes msg as a debug-level Log line under tag.
 */
package com.talvovan.boy.androidbase.kutils

import android.util.Log

fun printLog(msg: String, tag: String) {
    Log.d(tag, msg)
}

fun eChat(msg: String, tag: String) = printLog(msg, tag)

object Logger {
    fun log(msg: String, tag: String) = printLog(msg, tag)
}

typealias LogUtils = Logger
