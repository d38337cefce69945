/*
 * Checks the gating in AdsUtils.loadAd through App.appSession.isAdAllowed. With consent off, or
 * with the next ad time still ahead, nothing loads and ads stay allowed. With both conditions met,
 * a load starts and holds ads off until its result arrives on the main looper. DataStore and
 * appSession are shared state, so the order of these steps matters.
 */
package com.valdanex.helper.utils

import android.app.Activity
import android.os.Looper
import com.valdanex.App
import com.valdanex.helper.model.local.DataStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsUtilsTest {

    @Test
    fun interstitialWaitsForConsentAndTheNextAdTimeThenAllowsAdsAgainWhenNoneLoads() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The value is in seconds, the same unit the next ad time is saved in. now - 1 is one
        // second past, and now + 1800 is half an hour ahead.
        val now = System.currentTimeMillis() / 1000
        App.appSession.isAdAllowed = true

        // Consent is off while the time has passed, so no load starts.
        DataStore.saveCanPlayAds(false)
        DataStore.saveNextAdsTime(now - 1)
        App.adsUtils.loadAd(activity)
        assertTrue(App.appSession.isAdAllowed)

        DataStore.saveCanPlayAds(true)
        DataStore.saveNextAdsTime(now + 1800)
        App.adsUtils.loadAd(activity)
        assertTrue(App.appSession.isAdAllowed)

        DataStore.saveNextAdsTime(now - 1)
        App.adsUtils.loadAd(activity)
        // A load is under way: other ads wait.
        assertFalse(App.appSession.isAdAllowed)
        // Running the main looper delivers the load result.
        shadowOf(Looper.getMainLooper()).idle()
        // The stand-in has no ad to give, so ads are allowed again.
        assertTrue(App.appSession.isAdAllowed)
    }
}
