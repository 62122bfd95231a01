// Stand-in for Google Mobile Ads: the reward a rewarded video grants (the app reads none of its fields).
package com.google.android.gms.ads.reward;

public class RewardItem {
}
