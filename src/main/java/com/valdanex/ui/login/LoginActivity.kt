/*
 * Runs a social sign-in screen where the four platform buttons and an optional "log in again"
 * dialog all lead to loginWithPlatform with an integer platform code. Twitch signs in inside an
 * embedded WebView that the view model drives. The other platforms go through LoginManager, and
 * their result returns in onActivityResult, which turns it into a type string and a token for the
 * view model to send to the server. The view model's loginResult ends the flow: it updates the
 * saved login state in LoginFactory, shows a toast and closes the activity, whether the login
 * succeeded or failed.
 */
package com.valdanex.ui.login

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import com.talvovan.boy.androidbase.kutils.printLog
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.basev2.BaseActivity
import com.valdanex.helper.ext.zoomAnimator
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.login.LoginManager
import com.valdanex.helper.login.LoginPlatformProvide
import com.valdanex.helper.model.dialog.CustomDialogData
import com.valdanex.helper.model.dialog.DialogBox
import com.valdanex.helper.model.local.DataStore
import databinding.ActivityLoginBinding
import toast.showShortToast

class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    /**
     * Created on first access, which in initView is the binding setup below.
     */
    private val viewModel by lazy {
        createViewModel(LoginViewModel::class.java)
    }
    /**
     * The same instance starts the non-Twitch logins and later reads their access token in
     * onActivityResult.
     */
    private val loginManager = LoginManager()
    override fun getLayoutId() = R.layout.activity_login

    private val loginFactory = LoginFactory.getInstance()
    private val analytics: FirebaseAnalytics = Firebase.analytics

    override fun initView(savedInstanceState: Bundle?) {
        binding.setVariable(BR.viewModel, viewModel)

        // The !! throws if the activity has no window at this point.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.apply {
            // 設置登入按鈕點擊事件
            facebookLogin.setOnClickListener { onFacebookClick(it) }       // FB
            lineLogin.setOnClickListener { onLineClick(it) }         // Line
            googleLogin.setOnClickListener { onGoogleClick(it) }          // Google
            twitchLogin.setOnClickListener { onTwitchClick(it) }          // Twitch
            toggle.setOnClickListener { onToggleClick(it) }          // 切換
        }

        // 上次的登入方式
        val lastType = DataStore.getLastLoginType
        // An empty stored type means there was no earlier login, so no dialog appears. A value
        // such as "line" is shown in the dialog text, and the confirm button replays that
        // platform.
        if (lastType != "") {
            val customDialogData = CustomDialogData().apply {
                context = this@LoginActivity
                title = getString(R.string.login_dialog_title)
                content = getString(R.string.login_dialog_content, lastType)
                checkText = getString(R.string.login_dialog_check_text)
                checkListener = View.OnClickListener { onLastLoginTypeClick(lastType,it) }
                cancelText = getString(R.string.common_cancel)
            }
            DialogBox.createDialog(R.layout.dialog_base_general, customDialogData)
        }
    }

    /**
     * Each handler runs its login inside the zoomAnimator callback. The codes 500, 300 and 700 are
     * the same ones that onLastLoginTypeClick and onActivityResult map to "line", "google" and
     * "twitch".
     */
    private fun onFacebookClick(view: View) =
        zoomAnimator(view){ loginWithPlatform(LoginPlatformProvide.FACEBOOK) }   // FB
    private fun onLineClick(view: View) =
        zoomAnimator(view) { loginWithPlatform(500) }     // LINE
    private fun onGoogleClick(view: View) =
        zoomAnimator(view) { loginWithPlatform(300) }   // GOOGLE
    private fun onTwitchClick(view: View) =
        zoomAnimator(view){ loginWithPlatform(700) }   // Twitch
    private fun onToggleClick(view: View) =
        zoomAnimator(view) { viewModel.toggleState.set(!viewModel.toggleState.get()) }   // 切換

    override fun observeViewModel() {
        // Clears the loading flag that loginWithPlatform set. finish() runs after both branches,
        // so a failed login also closes the screen.
        viewModel.loginResult.observe(this) {
            viewModel.loading.set(false)
            if (it) {
                // 登入成功->保存狀態
                loginFactory.onLogin()
                // Firebase Analytics
                analytics.logEvent("登入") {
                    // The logged type is read from DataStore.getLoginType, not from the loginType
                    // passed to loginWithToken. The second parameter is always "true" because this
                    // is the success branch.
                    param("種類", DataStore.getLoginType)
                    param("登入", it.toString())
                }

                showShortToast(getString(R.string.hint_logged_in))

            } else {
                // 登入失敗->清除狀態
                loginFactory.onLogout()
                showShortToast(getString(R.string.login_error))
            }
            finish()
        }
    }

    /** 點擊上次登入 */
    private fun onLastLoginTypeClick(lastType: String, view: View) {
        // A stored string outside these four matches no branch, so confirming the dialog starts
        // nothing and leaves loading unchanged.
        when (lastType) {
            "google" -> loginWithPlatform(300)
            "facebook" -> loginWithPlatform(LoginPlatformProvide.FACEBOOK)
            "line" -> loginWithPlatform(500)
            "twitch" -> loginWithPlatform(700)
        }
    }

    /**
     * Loading is set before either path; it is cleared when loginResult fires, or by a failed
     * Twitch code exchange or a Twitch redirect without a code.
     */
    private fun loginWithPlatform(platform: Int) {
        viewModel.loading.set(true)
        // 700: Twitch 使用網頁登入
        if (platform == 700) {
            // The Twitch result never reaches onActivityResult; the WebView client set up in
            // loadTwitchLogin catches the redirect instead.
            viewModel.loadTwitchLogin(
                binding.twitchLoginWebView,
                getString(R.string.login_twitch_web)
            )
        } else {
            loginManager.login(
                this,
                platform
            )
        }
    }

    /**
     * 接收平台回傳
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK return without contacting the server.
        if (resultCode == RESULT_OK) {
            val token = loginManager.getAccessToken(requestCode, resultCode, data)
            // Maps the request code back to the type string: the FACEBOOK constant gives
            // "facebook", 500 gives "line", and any other code gives "google". These are the same
            // strings that onLastLoginTypeClick accepts.
            val loginType = if (requestCode == LoginPlatformProvide.FACEBOOK) {
                "facebook"
            } else if (requestCode == 500) {
                "line"
            } else {
                "google"
            }
            printLog("type:$loginType", "LoginActivity")
            // 向 App server 登入
            viewModel.loginWithToken(loginType, token)
        }
    }
}
