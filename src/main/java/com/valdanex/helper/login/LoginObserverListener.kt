/*
 * Callbacks an observer implements to hear about login and logout.
 */
package com.valdanex.helper.login

interface LoginObserverListener{
    fun onLogin()
    fun onLogout()
}
