/*
 * Contract that each sign-in provider implements: start login, read the token from the activity
 * result, and log out.
 */
package com.valdanex.helper.login

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

interface LoginPlatform {
    fun getAccessToken(requestCode: Int, resultCode: Int, data: Intent?): String
    fun logIn(activity: AppCompatActivity)
    fun logOut(activity: AppCompatActivity)
}
