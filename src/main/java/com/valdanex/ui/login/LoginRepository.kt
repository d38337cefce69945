package com.valdanex.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valdanex.App
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait

class LoginRepository {
    private val loginResult = MutableLiveData<Boolean>()

    fun getLoginResult(): LiveData<Boolean> = loginResult

    /**
     * Logs in at the app's server with a platform's token; the server's session comes back as a
     * cookie, which the client keeps as the session id.
     */
    suspend fun login(loginType: String, token: String) {
        val result = loadAwait(App.remoteApi().getLoginDataAsync(type = loginType, token = token))
        val user = (result as? HttpResult.onSuccess)?.data?.takeIf { it.isDone }?.data
        if (user != null) {
            DataStore.saveLoginType(loginType)
            DataStore.saveLastLoginType(loginType)
            DataStore.saveAccessToken(token)
            DataStore.saveNickName(user.name)
            DataStore.saveUserPhoto(user.image)
        } else {
            DataStore.saveSessionId("")
        }
        loginResult.postValue(user != null)
    }
}
