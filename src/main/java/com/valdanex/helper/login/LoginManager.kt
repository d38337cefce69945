/*
 * Passes login, logout and activity results to the LoginPlatform picked by an integer type.
 * getAccessToken uses requestCode as that type, so it must match the code each sign-in was started
 * with, such as 300 for Google or 500 for LINE.
 */
package com.valdanex.helper.login

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class LoginManager {
    private val factoryProvide: LoginPlatformProvide = LoginPlatformProvide()

    private fun getLoginPlatform(type: Int): LoginPlatform{
        return factoryProvide.getLoginPlatform(type)
    }

    fun getAccessToken(requestCode: Int, resultCode: Int, data: Intent?): String{
        return getLoginPlatform(requestCode).getAccessToken(requestCode, resultCode, data)
    }

    fun login(activity: AppCompatActivity, type: Int){
        getLoginPlatform(type).logIn(activity)
    }

    fun logout(activity: AppCompatActivity, type: Int){
        getLoginPlatform(type).logOut(activity)
    }
}
