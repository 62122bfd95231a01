/*
 * Shows a locked-content dialog whose title and message come from the launching intent, loads a
 * rewarded video ad and unlocks content when the video plays to the end. The ad listener drives
 * the UI: a successful load reveals the watch button, and a failure reveals a retry link that
 * reloads the ad. On completion, the intent title decides which content gets extra time through
 * AppController, a shared flag in DataHolderClass is set, and the screen closes.
 */
package com.gardera.nameartmaker.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.holders.DataHolderClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.Tracker;

public class RewardActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private static final String TAG = "RewardActivity";
    private RewardedVideoAd mAd;

    private Tracker mTracker;
    private TextView tvMsg, tvTitle, tvWatch, tvTryAgain;
    private ProgressBar mProgressBar;

    private void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvMsg = findViewById(R.id.tv_msg);
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvMsg.setText(getIntent().getStringExtra("msg"));
        tvWatch = findViewById(R.id.tvWatch);
        mProgressBar = findViewById(R.id.bgd_progressBar);

        tvTryAgain = findViewById(R.id.tv_tryAgain);
        // Retry reloads the same ad unit and swaps the link for the spinner until the listener
        // reports a result again.
        tvTryAgain.setOnClickListener(v -> {
            mAd.loadAd(getString(R.string.admob_reward_video_ad), new AdRequest.Builder().build());
            tvTryAgain.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findView();

        //init RewardVideo Ad
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before loadAd so the loaded or failed callback reaches this screen.
        mAd.setRewardedVideoAdListener(this);
        mAd.loadAd(getString(R.string.admob_reward_video_ad), new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        // The rewarded ad is one instance for the whole app; it lets go of this screen.
        mAd.destroy(this);
        super.onDestroy();
    }

    public void onWatchClicked(View view) {
        // Taps before the ad has finished loading do nothing.
        if (mAd.isLoaded()) {
            mAd.show();
        }
    }

    public void onCloseClicked(View view) {
        finish();
    }

    /**
     * Empty so back can't close the dialog; only the close button or a finished video ends it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Nothing is granted here; the reward is applied in onRewardedVideoCompleted.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        tvWatch.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        tvTryAgain.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoCompleted() {
        //apply user reward
        if (getIntent().getStringExtra("title").equals(getString(R.string.TITLE_FONTS_LOCKED))) {
            AppController.setAdditionalTime(this, "Fonts");
        } else if (getIntent().getStringExtra("title").equals(getString(R.string.TITLE_STICKERS_LOCKED))) {
            AppController.setAdditionalTime(this, "Stickers");
        } else if (getIntent().getStringExtra("title").equals(getString(R.string.TITLE_BACKGROUNDS_LOCKED))) {
            AppController.setAdditionalTime(this, "Backgrounds");
        }
        // Set even when the title matches none of the three, so a reader of this flag sees a
        // reward either way.
        DataHolderClass.getInstance().setRewarded(true);
        finish();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }
}
