package com.valdanex.helper.login

/**
 * Hands out one platform object per type and keeps it, so the token is read from the same object
 * that started the login. A type is also the request code of its sign-in screen.
 */
class LoginPlatformProvide {
    private val platforms = HashMap<Int, LoginPlatform>()

    fun getLoginPlatform(type: Int): LoginPlatform = platforms.getOrPut(type) {
        when (type) {
            FACEBOOK -> FacebookLoginPlatform()
            LINE -> LineLoginPlatform()
            else -> GoogleLoginPlatform()
        }
    }

    companion object {
        /** The request code Facebook's sign-in answers with. */
        const val FACEBOOK = 64206
        private const val LINE = 500
    }
}
