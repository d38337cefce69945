package com.valdanex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import com.google.firebase.FirebaseApp
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.model.remote.RemoteApi
import com.valdanex.helper.network.BackendInterceptor
import com.valdanex.helper.utils.AdsUtils
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(appSession)
        FirebaseApp.initializeApp(this)
        channelLanguage = DataStore.getChannelLanguage(systemLanguage)
    }

    /**
     * Follows the activities of the app: the one in front is where ads are shown, and an ad is
     * shown only while ads are allowed and the app is in the foreground.
     */
    class AppSession : ActivityLifecycleCallbacks {
        lateinit var mainActivity: Activity
        var isAdAllowed = true
        private var startedActivities = 0

        fun isAppActive() = startedActivities > 0

        fun canShowAds() = isAdAllowed && isAppActive()

        /**
         * An interstitial covers the app with an activity of its own.
         */
        fun isAdShowing() = this::mainActivity.isInitialized && isAppActive() && mainActivity.javaClass.name.startsWith("com.google.android.gms.ads")

        override fun onActivityStarted(activity: Activity) {
            startedActivities++
        }

        override fun onActivityResumed(activity: Activity) {
            mainActivity = activity
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        private const val CHANNEL_REFRESH_MS = 5 * 60 * 1000L

        private lateinit var instance: App
        private var remoteApi: RemoteApi? = null

        fun getAppContext(): Context = instance.applicationContext

        val appSession = AppSession()

        val adsUtils: AdsUtils
            get() = AdsUtils.instance

        /**
         * An interstitial is tried on a resume while ads are allowed; AdsUtils keeps the rest of
         * the rules.
         */
        val needLoadAd: Boolean
            get() = appSession.isAdAllowed

        @Suppress("DEPRECATION")
        val versionCode: Int
            get() = instance.packageManager.getPackageInfo(instance.packageName, 0).versionCode

        fun getVersionName(): String =
            instance.packageManager.getPackageInfo(instance.packageName, 0).versionName.toString()

        var isFirstOpen = true
        var showBetaUpdateDialog = true
        var isInPip = false
        var useYoutubeEmbed = false

        val systemLanguage: String = Locale.getDefault().language
        var channelLanguage: String = systemLanguage

        /**
         * Set when the refresh timer runs out; the screen in front reloads its channels and starts
         * the timer again.
         */
        var needChannelRefresh = false
        val refreshTimer: CountDownTimer by lazy {
            object : CountDownTimer(CHANNEL_REFRESH_MS, CHANNEL_REFRESH_MS) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    needChannelRefresh = true
                }
            }
        }

        /**
         * The player frame keeps the 16:9 of the screen's width.
         */
        val videoHeight: Int
            get() = instance.resources.displayMetrics.widthPixels * 9 / 16

        /**
         * One grid column for each 180 dp of width, at least two.
         */
        fun getSpanCount(): Int {
            val metrics = instance.resources.displayMetrics
            return maxOf(2, (metrics.widthPixels / metrics.density / 180).toInt())
        }

        /**
         * The login session is the cookie the login answer sets; it is kept as the session id.
         */
        private val sessionCookies = object : CookieJar {
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                cookies.firstOrNull { it.value.isNotEmpty() }?.let { DataStore.saveSessionId("${it.name}=${it.value}") }
            }

            override fun loadForRequest(url: HttpUrl): List<Cookie> =
                listOfNotNull(Cookie.parse(url, DataStore.getSessionId))
        }

        fun remoteApi(): RemoteApi = remoteApi ?: synchronized(this) {
            remoteApi ?: Retrofit.Builder()
                .baseUrl(instance.getString(R.string.api_base_url))
                .client(OkHttpClient.Builder().cookieJar(sessionCookies).addInterceptor(BackendInterceptor()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(RemoteApi::class.java)
                .also { remoteApi = it }
        }
    }
}
