/*
 * Holds the login screen's state and runs the server login for every platform. loginWithToken
 * hands a platform token to LoginRepository, whose result LiveData the activity observes. For
 * Twitch, loadTwitchLogin shows the authorization page in a WebView and watches its navigations
 * for the localhost redirect. It pulls the code out of that redirect and exchanges it on a
 * background thread for an access token, which then enters loginWithToken as type "twitch".
 * Failures on the Twitch path show a toast and clear loading instead of producing a loginResult.
 */
package com.valdanex.ui.login

import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.valdanex.App
import com.valdanex.R
import com.valdanex.basev2.viewmodel.BaseViewModel
import com.valdanex.helper.network.BackendInterceptor
import com.valdanex.helper.utils.TestDNS
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class LoginViewModel : BaseViewModel() {

    /**
     * The activity sets this when a login starts and clears it when loginResult emits. This class
     * also clears it when the Twitch path fails.
     */
    val loading = ObservableBoolean(false)
    val toggleState = ObservableBoolean(false)

    private val loginRepository = LoginRepository()

    /**
     * Each read asks the repository, so observers get whatever LiveData the repository returns.
     */
    val loginResult: LiveData<Boolean>
        get() = loginRepository.getLoginResult()

    /**
     * 透過平台的 token 向伺服器登入
     * @param loginType  登入平台
     * @param token      平台的 token
     */
    fun loginWithToken(loginType: String, token: String) = viewModelScope.launch {
        loginRepository.login(loginType, token)
    }

    /**
     * shouldOverrideUrlLoading calls this on the main thread, where Android refuses blocking
     * network calls. Any exception, such as an IO failure, a missing body or a missing
     * "access_token" key, ends in endFailedLogin.
     */
    private fun exchangeCodeAsync(code: String) {
        // must be executed asynchronously
        val thread: Thread = object : Thread() {
            override fun run() {
                try {
                    exchangeCodeForToken(code)
                } catch (e: Exception) {
                    // A failed call or a body without the token ends like a refused exchange.
                    endFailedLogin()
                }
            }
        }
        thread.start()
    }

    // Once we have the code, we make a request to Twitch to turn this code
    // into an Oath token. Should be executed asynchronously on a background thread.
    private fun exchangeCodeForToken(code: String) {
        // A new client, with its own DNS and interceptor, is built for every exchange.
        val client = OkHttpClient.Builder().dns(TestDNS()).addInterceptor(BackendInterceptor()).build()

        // OAuth authorization-code grant: redirect_uri must match the one the code was issued for.
        val formBody: RequestBody = FormBody.Builder()
            .add("client_id", App.getAppContext().getString(R.string.twitch_api_key))
            .add("client_secret", App.getAppContext().getString(R.string.twitch_secret))
            .add("grant_type", "authorization_code")
            .add("redirect_uri", App.getAppContext().getString(R.string.login_twitch_redirect_uri))
            .add("code", code)
            .build()
        val request: Request = Request.Builder()
            .url("https://id.twitch.tv/oauth2/token")
            .post(formBody)
            .build()
        // Blocks this thread until the response arrives; the Firebase Performance wrapper records
        // the call.
        val response: Response = FirebasePerfOkHttpClient.execute(client.newCall(request))
        if (response.isSuccessful) {
            // The !! and getString throw on a missing body or key, and exchangeCodeAsync catches
            // both.
            val responseBody: String = response.body!!.string()
            val jsonObject = JSONObject(responseBody)
            loginWithToken("twitch", jsonObject.getString("access_token").toString())
        } else {
            response.close()
            endFailedLogin()
        }
    }

    /**
     * The toast is posted to the main looper, while loading is set directly on the calling thread.
     */
    private fun endFailedLogin() {
        // Toast 必須在主執行緒顯示
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(App.getAppContext(), App.getAppContext().getString(R.string.login_error), Toast.LENGTH_SHORT).show()
        }
        loading.set(false)
    }

    fun loadTwitchLogin(twitchLoginWebView: WebView, url: String) {
        twitchLoginWebView.visibility = View.VISIBLE
        twitchLoginWebView.requestFocus(View.FOCUS_DOWN)
        val webSettings: WebSettings = twitchLoginWebView.getSettings()
        webSettings.setSupportMultipleWindows(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        twitchLoginWebView.loadUrl(url)
        twitchLoginWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                var code: String?
                val reUri: String? = Regex("http://localhost/twitch").find(url)?.value
                if (reUri != null && reUri != "") {
                    // redirect reached: hide the page and read the code
                    twitchLoginWebView.visibility = View.GONE
                    code = Regex("code=(.*?)(&|$)").find(url)?.value
                    // remove left part
                    code = code?.let { Regex("code=").replace(it, "") }
                    // remove right trailing part
                    code = code?.let { Regex("&").replace(it, "") }
                    // No code (access denied) ends the login without an exchange.
                    if (code != null) exchangeCodeAsync(code) else loading.set(false)
                } else {
                    // Any other URL is loaded in the same WebView, so the whole login stays inside
                    // it.
                    twitchLoginWebView.loadUrl(url)
                }
                // return true: the URL is handled here
                return true
            }
        }
    }
}
