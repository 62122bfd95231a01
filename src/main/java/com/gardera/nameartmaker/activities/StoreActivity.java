/*
 * Hosts store fragments in three stacked containers, plus a banner ad. The intent's "fragment"
 * extra names the starting section, and only "Main" is placed here, in main_frag. hideFragment and
 * onBackPressed work together: back first hides the resource container when it was opened on top
 * of another section, and otherwise leaves the screen.
 */
package com.gardera.nameartmaker.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.utils.AnimationsUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class StoreActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private SharedPreferences.Editor spEditor;
    private FragmentManager fm;
    private Fragment fragment;
    private String selectedFrag;

    public StoreActivity() {
        // The fragment manager is taken once and used by addFragment for every transaction.
        fm = getSupportFragmentManager();
    }

    private void initValue() {
        AnimationsUtil.initAnimationsValue(getApplicationContext());
        AnimationsUtil.PushUpIn.start();
        spEditor = getSharedPreferences("Data Holder", MODE_PRIVATE).edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        initValue();
        initFragments();
        setBanner();
    }

    @Override
    public void onClick(View v) {
    }

    private void initFragments() {
        // The intent must carry this extra. It is kept for hideFragment and onBackPressed, which
        // treat a store opened on "Resources" differently.
        selectedFrag = getIntent().getStringExtra("fragment");
        if (selectedFrag.equals("Main")) {
            addFragment(fragment, false, R.id.main_frag);
            findViewById(R.id.main_frag).setVisibility(View.VISIBLE);
        }
    }

    protected void addFragment(Fragment fragment, boolean addToBackStack, int container) {
        FragmentTransaction transaction = fm.beginTransaction();

        if (addToBackStack) {
            transaction.addToBackStack(null);
        } else {
            // When not adding to the back stack, every earlier entry is popped first, so the new
            // fragment becomes the root and back leaves the activity.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        transaction.replace(container, fragment);
        transaction.commitAllowingStateLoss();
        // Runs the commit at once, so the fragment is attached before the caller makes its
        // container visible.
        fm.executePendingTransactions();
    }

    public void hideFragment(String fragment) {
        switch (fragment) {
            case "Main":
                findViewById(R.id.resource_frag).setVisibility(View.GONE);
                // After the resources are hidden, back runs normally.
                onBackPressed();
                break;

            case "Resources":
                // When the store was opened on resources, hiding them means leaving the screen.
                if (selectedFrag.equals("Resources")) {
                    onBackPressed();
                    return;
                }
                findViewById(R.id.resource_frag).setVisibility(View.GONE);
                findViewById(R.id.resource_frag).startAnimation(AnimationsUtil.SlideRightOut);
                break;

            case "Detail":
                findViewById(R.id.detail_frag).setVisibility(View.GONE);
                findViewById(R.id.detail_frag).startAnimation(AnimationsUtil.SlideRightOut);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The selectedFrag check prevents endless recursion, because in that case
        // hideFragment("Resources") calls onBackPressed again.
        if (findViewById(R.id.resource_frag).getVisibility() == View.VISIBLE
                && !selectedFrag.equals("Resources")) {
            hideFragment("Resources");
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    private void setBanner() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
