/*
 * Keeps one lazily created, app-wide login flag and notifies registered observers in the order
 * they were added.
 */
package com.valdanex.helper.login

import com.valdanex.helper.model.local.DataStore

class LoginFactory : LoginListener {
    companion object {
        private val loginFactory: LoginFactory by lazy { LoginFactory() }

        fun getInstance() = loginFactory
    }
    /**
     * Starts true when the stored session id is not an empty string; onLogout clears the stored
     * id, so a fresh instance starts logged out.
     */
    private var isLogin: Boolean = DataStore.getSessionId != ""
    private val list = ArrayList<LoginObserverListener>()
    override fun add(loginObserverListener: LoginObserverListener) {
        list.add(loginObserverListener)
    }

    override fun isLogin(): Boolean = isLogin

    override fun onLogin() {
        isLogin = true
        list.forEach { it.onLogin() }
    }

    override fun onLogout() {
        isLogin = false
        DataStore.saveSessionId("")
        list.forEach { it.onLogout() }
    }

    override fun remove(loginObserverListener: LoginObserverListener) {
        list.remove(loginObserverListener)
    }
}
