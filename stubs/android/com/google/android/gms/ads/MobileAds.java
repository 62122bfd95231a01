// Stand-in for Google Mobile Ads: SDK entry point; no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static RewardedVideoAd sRewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
    }

    // One instance for the process, as in the SDK; a test reaches the screen's ad through it.
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null)
            sRewardedVideoAd = new RewardedVideoAd();
        return sRewardedVideoAd;
    }
}
