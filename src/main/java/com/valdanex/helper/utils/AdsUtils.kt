/*
 * Manages Google Mobile Ads interstitials and banners through one shared instance. Remote flags in
 * AdsData and local state in DataStore and App.appSession decide whether ads may run. loadAd or
 * loadAdDebug stores the Activity, then replays a cached interstitial or calls fetchBidding, whose
 * successful load goes to showAd. showAd shows the ad if the app is active and otherwise caches it
 * with a timestamp. loadBannerAd stores a target layout that fetchBiddingBanner fills on load.
 * isAdAllowed is cleared when an interstitial attempt starts and set again on load failure, on
 * caching, or when the startAdsTimer countdown finishes.
 */
package com.valdanex.helper.utils

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.talvovan.boy.androidbase.kutils.currentTimeMillis
import com.valdanex.App
import com.valdanex.helper.model.data.AdsData
import com.valdanex.helper.model.local.DataStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdsUtils {
    /**
     * The private constructor leaves instance as the only object, so every caller shares the
     * cached ad, the activity, the banner target and the timer.
     */
    private constructor()

    /**
     * Holds an interstitial that loaded while the app was inactive, with its load time in seconds;
     * showAd clears it after any show attempt.
     */
    private var loadedAd: LoadedAdsData? = null
    companion object {
        val instance: AdsUtils = AdsUtils()
    }

    /**
     * Must hold an Activity before showAd runs, because it is cast to Context for the toast and to
     * Activity for the show.
     */
    var activity: Any? = null
    private var bannerView: Any? = null
    var isAdLoading = false
    var isBannerExist = false
    val lp: ViewGroup.LayoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT,
    )
    private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    private var timeOutAdsTimer: CountDownTimer? = null

    /**
     * When the flag is off or the unit id is null this returns with no callback, so nothing here
     * sets isAdAllowed back to true.
     */
    private fun fetchBidding() {
        if (!AdsData.data.showInterstitial) return
        val unit = AdsData.data.google.full.low ?: return
        GlobalScope.launch(Dispatchers.Main) {
            val request = AdRequest.Builder().build()
            InterstitialAd.load(
                App.appSession.mainActivity,
                unit,
                request,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        Log.d("adsUtilsss", "onAdFailedToLoad:${loadAdError.message}")
                        App.appSession.isAdAllowed = true
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // Ad was loaded.
                        Log.d("adsUtilsss", "onAdLoaded:${interstitialAd.responseInfo.mediationAdapterClassName}")
                        showAd(interstitialAd)
                    }
                },
            )
        }
    }

    private fun fetchBiddingBanner() {
        if (!AdsData.data.showBanner) return
        val unit = AdsData.data.google.banner.low ?: return
        GlobalScope.launch(Dispatchers.Main) {
            // Each call builds a new AdView; the target layout is emptied before the loaded view
            // is added.
            val view = AdView(App.appSession.mainActivity)
            view.setAdSize(AdSize.BANNER)
            view.adUnitId = unit
            view.adListener =
                object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        Log.d("adsUtilsss", "admob fail->${loadAdError.message}")
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        Log.d("adsUtilsss", "admob banner loaded")
                        isBannerExist = true
                        // The flag is set before the cast, so it stays true and the event is still
                        // logged even if the cast throws and the exception is swallowed.
                        try {
                            (bannerView as LinearLayout).apply {
                                visibility = View.VISIBLE
                            }.removeAllViews()
                            (bannerView as LinearLayout).addView(view, lp)
                        } catch (ex: Exception) {
                        }

                        firebaseAnalytics.logEvent("\u6a6b\u5e45\u5ee3\u544a") {
                            param("\u985e\u5225", "Bidding")
                        }
                    }
                }

            view.loadAd(AdRequest.Builder().build())
        }
    }

    internal fun showAd(ad: InterstitialAd) {
        GlobalScope.launch(Dispatchers.Main) {
            // The index is Math.random() times the list size, truncated; with 4 words and a random
            // value of 0.73 this gives index 2.
            Toast.makeText(activity as Context, AdsData.data.showAdWord[(Math.random() * AdsData.data.showAdWord.size).toInt()], Toast.LENGTH_SHORT).show()
            delay(2000)
            // The active branch ends with null, so the cache is cleared even when activity is null
            // and no ad is shown.
            loadedAd = if (App.appSession.isAppActive()) {
                activity?.let {
                    ad.show(it as Activity)
                    // Stores now in seconds plus 1800; loadAd refuses to run until that moment has
                    // passed.
                    DataStore.saveNextAdsTime(currentTimeMillis() / 1000 + 1800)
                    firebaseAnalytics.logEvent("\u63d2\u9801\u5ee3\u544a") {
                        param("\u985e\u5225", "Bidding")
                    }
                }
                null
            } else {
                App.appSession.isAdAllowed = true
                LoadedAdsData(ad, currentTimeMillis() / 1000)
            }
        }
    }

    fun loadAd(activity: Activity) {
        val next = DataStore.getNextAdsTime
        val new = currentTimeMillis() / 1000
        Log.d("adsUtilsss", "loadAd next:$next new:${new}")
        // With next at 1000 and now at 1001 the check passes; when both are 1000 it fails.
        if (DataStore.getNextAdsTime < currentTimeMillis() / 1000) {
            if (DataStore.canPlayAds && AdsData.data.showInterstitial && App.appSession.canShowAds() && !App.appSession.isAdShowing()) {
                App.appSession.isAdAllowed = false
                this.activity = activity
                // If an ad was cached at 1000 and now is 4200, its age of 3200 is under 3300, so
                // it is shown; at 4400 a fresh one is fetched.
                loadedAd?.run {
                    if ((currentTimeMillis() / 1000) - this.loadedTimestamp < 3300) { // 一個鐘後就把 Ads 丟掉，蒐集新的
                        this@AdsUtils.showAd(this.loadedAd)
                    } else {
                        fetchBidding()
                    }
                } ?: fetchBidding()
            }
        }
    }

    /**
     * Follows the same path as loadAd but skips the time and permission checks.
     */
    fun loadAdDebug(activity: Activity) {
        App.appSession.isAdAllowed = false
        this.activity = activity
        loadedAd?.run {
            if ((currentTimeMillis() / 1000) - this.loadedTimestamp < 3300) { // 一個鐘後就把 Ads 丟掉，蒐集新的
                this@AdsUtils.showAd(this.loadedAd)
            } else {
                fetchBidding()
            }
        } ?: fetchBidding()
    }

    fun loadBannerAd(bannerView: LinearLayout) {
        if (DataStore.canPlayAds && AdsData.data.showBanner) {
            // Resetting before the fetch means isBannerExist turns true only after this request
            // loads.
            isBannerExist = false
            bannerView.removeAllViews()
            this.bannerView = bannerView
            fetchBiddingBanner()
        }
    }

    fun startAdsTimer() {
        timeOutAdsTimer?.cancel()
        timeOutAdsTimer = null
        // Any earlier timer is cancelled first, so only one runs at a time; with adSec of 10 it
        // lasts 10000 ms, and the ticks every 3000 ms only log.
        timeOutAdsTimer = object : CountDownTimer((AdsData.data.adSec) * 1000L, 3000L) {
            override fun onFinish() {
                App.appSession.isAdAllowed = true
                this.cancel()
                timeOutAdsTimer = null
            }

            override fun onTick(millisUntilFinished: Long) {
                Log.d("adresult", "until finish $millisUntilFinished")
            }
        }.start()
    }

    fun stopAdsTimer() {
        timeOutAdsTimer?.cancel()
        timeOutAdsTimer = null
    }
}
