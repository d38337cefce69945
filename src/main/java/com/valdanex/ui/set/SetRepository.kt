package com.valdanex.ui.set

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valdanex.App
import com.valdanex.R
import com.valdanex.helper.bean.CommonBean
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait
import com.valdanex.ui.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The account side of the Manage tab: the session check, login and logout.
 */
class SetRepository {
    private val loginEvent = MutableLiveData<Boolean>()
    private val loginMessage = MutableLiveData<String>()

    /**
     * Set when the session has expired and the user is asked to log in again.
     */
    fun getLoginEventLiveData(): LiveData<Boolean> = loginEvent

    /**
     * What to tell the user after a logout.
     */
    fun getLoginMessageLiveData(): LiveData<String> = loginMessage

    /**
     * Logs out at the server, then here.
     */
    fun reset() {
        GlobalScope.launch(Dispatchers.Main) {
            loadAwait(App.remoteApi().getLogoutInfo())
            LoginFactory.getInstance().onLogout()
            DataStore.saveLoginType("")
            DataStore.saveUserPhoto(null)
            loginMessage.value = App.getAppContext().getString(R.string.hint_logged_out)
        }
    }

    /**
     * Whether the server still knows the session (user/info).
     */
    suspend fun requestDoneStatus(): HttpResult<CommonBean> = loadAwait(App.remoteApi().getUserInfo())

    /**
     * An expired session is ended here first and the user is asked; otherwise the login screen opens.
     */
    suspend fun startLogin(activity: AppCompatActivity, fromTokenExpired: Boolean) {
        if (fromTokenExpired) {
            LoginFactory.getInstance().onLogout()
            loginEvent.value = true
        } else activity.startActivity(Intent(activity, LoginActivity::class.java))
    }
}
