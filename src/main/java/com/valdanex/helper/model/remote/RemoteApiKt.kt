/*
 * Absolute URLs that RemoteApi uses as @Url defaults for IP lookup, FCM sending, login and logout.
 */
package com.valdanex.helper.model.remote

const val USER_IP = "https://api.streamapp.example/tool/ip"

const val FCM_API = "https://us-central1-YOUR_PROJECT_ID.cloudfunctions.net/app/sendfcm?"

const val LOGIN_API = "https://auth.streamapp.example/ajax/login"

const val LOGOUT_API = "https://auth.streamapp.example/ajax/logout"
