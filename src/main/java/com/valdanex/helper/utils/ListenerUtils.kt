/*
 * Holds single-slot callbacks for app close and channel refresh, plus two main-dispatcher timers:
 * a 240-second live-update cycle that repeats and a 6-second lock timer. Each factory method wraps
 * lambdas in a listener, stores it in place of any earlier one, and the matching start or notify
 * method calls it. The Job fields let stop methods and lockClick cancel or inspect the timers.
 */
package com.valdanex.helper.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ListenerUtils : CoroutineScope {

    /**
     * The getter builds a new SupervisorJob on every access, so each launch gets its own parent
     * and cancelling one job never cancels another.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.immediate + SupervisorJob()

    var onAppCloseListener: OnAppCloseListener? = null

    private var onLockTimeoutListener: timeoutListener? = null
    private var onLiveUpdateListener: timeoutListener? = null

    private var onChannelRefreshListener: OnChannelRefreshListener? = null

    private var jobOnLock: Job? = null
    private var jobOnLiveUpdate: Job? = null

    fun notifyAppClose() {
        onAppCloseListener?.onAppClose()
        // Cleared after the call so each registered close callback fires at most once.
        onAppCloseListener = null
    }

    fun onLiveUpdateListener(
        start:()->Unit = {},
        timeout:()->Unit = {}
    ): timeoutListener = object : timeoutListener {
        override fun onStart() = start()
        override fun onTimeout() = timeout()
    }.also { onLiveUpdateListener = it }

    fun liveUpdateStart() {
        onLiveUpdateListener?.onStart()
        launch {
            jobOnLiveUpdate = launch {
                // Waits 240 seconds, then reports the timeout and starts over
                repeat(240) {
                    delay(1000)
                }
                onLiveUpdateListener?.onTimeout()
                jobOnLiveUpdate?.cancel()
                // Restarting calls onStart again and schedules a fresh 240-second cycle, so the
                // loop runs until liveUpdateStop cancels the job.
                liveUpdateStart()
            }
            jobOnLiveUpdate?.start()
        }
    }

    fun liveUpdateStop() {
        jobOnLiveUpdate?.cancel()
        onLiveUpdateListener = null
    }

    fun lockClick() {
        // Needs onLockStart to have run once, because jobOnLock is null before that and !! throws.
        // A cancelled job means no lock is running, so the click starts one; otherwise it stops
        // the running one.
        when (jobOnLock!!.isCancelled) {
            true -> onLockStart()
            else -> onLockStop()
        }
    }

    fun onLockTimeoutListener(
        start:()->Unit = {},
        timeout:()->Unit = {}
    ): timeoutListener = object : timeoutListener {
        override fun onStart() = start()
        override fun onTimeout() = timeout()
    }.also { onLockTimeoutListener = it }

    fun onLockStart() {
        onLockTimeoutListener?.onStart()
        launch {
            jobOnLock = launch {
                // Waits 6 seconds before reporting the lock timeout
                repeat(6) {
                    delay(1000)
                }
                onLockTimeoutListener?.onTimeout()
                // Cancelling the finished job marks it cancelled, so the next lockClick starts a
                // new lock.
                jobOnLock?.cancel()
            }
            jobOnLock?.start()
        }
    }

    fun onLockStop() {
        jobOnLock?.cancel()
        // Calls onTimeout at once, so an early stop reaches the listener the same way an expiry
        // does.
        onLockTimeoutListener?.onTimeout()
    }

    fun removeOnLockTimeoutListener() {
        onLockTimeoutListener = null
    }

    fun onChannelRefresh(
        change:()->Unit = {}
    ) = object : OnChannelRefreshListener {
        override fun onChannelRefresh() = change()
    }.also {
        onChannelRefreshListener = it
    }

    fun notifyChannelRefresh() {
        onChannelRefreshListener?.onChannelRefresh()
    }

    fun removeOnChannelRefreshListener() {
        onChannelRefreshListener = null
    }

    interface OnAppCloseListener {
        fun onAppClose()
    }

    interface OnChannelRefreshListener {
        fun onChannelRefresh()
    }

    interface timeoutListener {
        fun onStart()
        fun onTimeout()
    }
}
