// Stand-in for Google Mobile Ads' RewardItem (old rewarded-video API); never granted here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
