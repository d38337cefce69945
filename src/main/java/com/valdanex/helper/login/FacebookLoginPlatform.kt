/*
 * Signs in through the Facebook SDK with the email permission and returns the access token. logIn
 * starts the login and registers this object as the callback. The host activity's result must then
 * reach getAccessToken, which passes it to the callback manager so that onSuccess can store the
 * token the method returns.
 */
package com.valdanex.helper.login

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.valdanex.App
import com.valdanex.R
import util.ToastUtil

class FacebookLoginPlatform : LoginPlatform,FacebookCallback<LoginResult> {
    private val loginManager = LoginManager.getInstance()
    private val callbackManager =  CallbackManager.Factory.create()

    /**
     * Holds the token from the latest onSuccess; a cancel or an error leaves it as it was,
     * starting as an empty string.
     */
    private var token=""

    override fun getAccessToken(requestCode: Int, resultCode: Int, data: Intent?): String {
       callbackManager.onActivityResult(requestCode,resultCode,data)
        return token
    }

    override fun logIn(activity: AppCompatActivity) {
        loginManager.loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK
        loginManager.logInWithReadPermissions(activity, listOf("email"))
        loginManager.registerCallback(callbackManager,this)
    }

    override fun logOut(activity: AppCompatActivity) {
        if(AccessToken.getCurrentAccessToken() != null) {
            // Revokes the app's permissions on the Graph API, and only when that request answers
            // does it clear the current token and log the SDK out, so logout finishes
            // asynchronously.
            GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE,
                    {
                        AccessToken.setCurrentAccessToken(null)
                        loginManager.logOut()
                    }, null
            ).executeAsync()
        }else{
            loginManager.logOut()
        }
    }

    override fun onCancel() {
        // runCatching swallows any failure in getting the context or showing the toast.
        kotlin.runCatching {
            App.apply {
                ToastUtil.show(getAppContext(), getAppContext().getString(R.string.login_cancel))
            }
        }

    }

    override fun onError(error: FacebookException) {
        kotlin.runCatching {
            App.apply {
                ToastUtil.show(getAppContext(), getAppContext().getString(R.string.login_error))
            }
        }
    }

    override fun onSuccess(result: LoginResult) {
        token = result.accessToken.token
    }
}
