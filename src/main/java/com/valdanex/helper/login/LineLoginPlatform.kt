/*
 * Signs in with LINE using the profile scope and returns the LINE access token string. logIn
 * starts the LINE login activity with request code 500, and logOut builds a new API client on
 * every call to log out.
 */
package com.valdanex.helper.login

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.valdanex.App
import com.valdanex.R
import util.ToastUtil

class LineLoginPlatform : LoginPlatform {

    override fun getAccessToken(requestCode: Int, resultCode: Int, data: Intent?): String {
        var token = ""
        val result = LineLoginApi.getLoginResultFromIntent(data)
        if (result.isSuccess){
            // A success with no credential or no access token still gives an empty string; a
            // failure shows the login-error toast and returns empty.
            token = result.lineCredential?.accessToken?.tokenString ?: ""
        }else{
            kotlin.runCatching {
                App.apply {
                    ToastUtil.show(getAppContext(), getAppContext().getString(R.string.login_error))
                }
            }
        }
        return token
    }

    override fun logIn(activity: AppCompatActivity) {
        val intent = LineLoginApi.getLoginIntent(activity, "YOUR_LINE_CHANNEL_ID", LineAuthenticationParams.Builder()
                .scopes(listOf(Scope.PROFILE))
                .build())
        activity.startActivityForResult(intent, 500)
    }

    override fun logOut(activity: AppCompatActivity) {
        val apiClient =  LineApiClientBuilder(activity, "YOUR_LINE_CHANNEL_ID").build()
        apiClient.logout()
    }
}
