// Stand-in for Google Mobile Ads: a rewarded video that never fills by itself; every load reports "no fill".
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private static final int ERROR_CODE_NO_FILL = 3;
    private RewardedVideoAdListener mListener;
    private RewardItem mReward;
    private int loadCount = 0;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        mReward = null;
        final int load = ++loadCount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A failure posted for an earlier load is dropped once another loadAd or
                // fillForTest has run.
                if (load == loadCount && mListener != null)
                    mListener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    // The app is done with the ad on this screen: its listener is let go.
    public void destroy(Context context) {
        mListener = null;
    }

    public boolean isLoaded() {
        return mReward != null;
    }

    // Plays a loaded video to its end: opened, started, completed, rewarded, closed.
    public void show() {
        RewardItem reward = mReward;
        mReward = null;
        if (reward == null || mListener == null)
            return;
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mListener.onRewardedVideoCompleted();
        mListener.onRewarded(reward);
        mListener.onRewardedVideoAdClosed();
    }

    // Test hook only (the app never calls it): the pending load succeeds with this reward, so the
    // listener hears onRewardedVideoAdLoaded and a later show() plays the video and grants it.
    public void fillForTest(RewardItem reward) {
        ++loadCount;
        mReward = reward;
        if (mListener != null)
            mListener.onRewardedVideoAdLoaded();
    }
}
