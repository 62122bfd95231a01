/*
 * Lists app tutorials in a two-column grid below a banner ad. onCreate shows the loading view and
 * calls ApiController.jsonAppTutorials with this activity. setTutorials takes the resulting items,
 * builds the grid or shows a coming-soon notice, and then hides the loading view.
 */
package com.gardera.nameartmaker.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.adapters.RvTutorialsAdapter;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.AppTutorialsItem;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.utils.AppUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class TutorialsActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    private Tracker mTracker;
    private RecyclerView rvTutorials;
    private RvTutorialsAdapter rvTutorialsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);

        // Shown before the request, so nothing else appears until setTutorials hides it.
        loading(true);
        //get & set Tutorials
        ApiController.jsonAppTutorials(this);

        //Set ToolBar
        findViewById(R.id.tb_back).setOnClickListener(v -> onBackPressed());

        setBanner();

        //Track screen to Analytics.
        AppUtil.trackScreen(getApplicationContext(), TAG);
    }

    public void setTutorials(ArrayList<AppTutorialsItem> listItem) {
        // An empty list shows the coming-soon text instead of an empty grid. Otherwise, the
        // adapter gets the items and the first value from AppController.getScreenDisplay for this
        // activity.
        if (listItem.size() > 0) {
            //init
            rvTutorialsAdapter = new RvTutorialsAdapter(TutorialsActivity.this, listItem,
                    AppController.getScreenDisplay(this).get(0));
            rvTutorials = findViewById(R.id.recyclerView);
            // The grid always has two columns, whatever the item count.
            rvTutorials.setLayoutManager(new GridLayoutManager(TutorialsActivity.this, 2));
            rvTutorials.setAdapter(rvTutorialsAdapter);
        } else {
            findViewById(R.id.tv_coming_soon).setVisibility(View.VISIBLE);
        }

        // Runs on both branches, so loading ends whether or not items came back.
        loading(false);
    }

    public void loading(boolean isShow) {
        if (isShow) {
            findViewById(R.id.i_loading).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.i_loading).setVisibility(View.GONE);
        }
    }

    /**
     * Uses the slide-right transition; the toolbar back arrow also calls this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Initializes Mobile Ads with the banner unit string, then requests an ad for the layout's
     * AdView.
     */
    private void setBanner() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
