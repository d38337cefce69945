/*
 * Signs in with Google, asking for email, an ID token and the Drive app-folder scope, and returns
 * the account's ID token, not an OAuth access token. logIn launches the sign-in intent with
 * request code 300 and keeps the client. logOut reuses that client or creates and keeps one.
 */
package com.valdanex.helper.login

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.valdanex.App
import com.valdanex.R
import util.ToastUtil

class GoogleLoginPlatform : LoginPlatform {
    private var googleSignInClient: GoogleSignInClient? = null
    private val gso  = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Scope(Scopes.DRIVE_APPFOLDER))
            .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()

    override fun getAccessToken(requestCode: Int, resultCode: Int, data: Intent?): String {
        var token = ""
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        // getResult would throw ApiException for a failed task, so it is read only on success. A
        // missing ID token gives an empty string, and a failure shows a toast and also returns
        // empty.
        if (task.isSuccessful){
            token = task.getResult(
                    ApiException::class.java).idToken ?: ""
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
       val googleSignInClient = GoogleSignIn.getClient(activity,gso)
        activity.startActivityForResult(googleSignInClient.signInIntent,300)
        this.googleSignInClient = googleSignInClient
    }

    override fun logOut(activity: AppCompatActivity) {
        if (googleSignInClient != null){
            // signOut returns a task that is not awaited, so sign-out can finish after this
            // returns.
            googleSignInClient?.signOut()
        }else{
            val googleSignInClient = GoogleSignIn.getClient(activity,gso)
            googleSignInClient.signOut()
            this.googleSignInClient = googleSignInClient
        }
    }
}
