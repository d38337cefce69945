// Stand-in for Google Mobile Ads' RewardedVideoAd (old API): never loaded; every load reports "no fill".
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    /** What MobileAds hands out. */
    final class NoFill implements RewardedVideoAd {
        // Main asks again at once on every failure, so the answer comes after a pause, as a
        // network round trip would, instead of spinning the main loop.
        private static final long ANSWER_DELAY_MS = 2000;
        private RewardedVideoAdListener listener;

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public void loadAd(String adUnitId, AdRequest request) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (listener != null) listener.onRewardedVideoAdFailedToLoad(3);
            }, ANSWER_DELAY_MS);
        }

        public boolean isLoaded() {
            return false;
        }

        public void show() {
        }
    }
}
