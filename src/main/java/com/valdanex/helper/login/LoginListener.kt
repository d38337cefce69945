/*
 * Contract for tracking login state and telling registered observers about changes.
 */
package com.valdanex.helper.login

interface LoginListener {
    fun add(loginObserverListener: LoginObserverListener)
    fun isLogin(): Boolean
    fun onLogin()
    fun onLogout()
    fun remove(loginObserverListener: LoginObserverListener)
}
