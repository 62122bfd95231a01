/*
 * Runs a star-rating dialog and sends the user on by the score they pick. The user can't dismiss
 * it with back or an outside touch. Tapping a star in onClick repaints the five stars, relabels
 * the positive button and records a score class in rateUs. onPositiveClicked then opens either the
 * store listing or an email chooser. Both buttons write a follow-up date under "additionalTime" in
 * the "Data Holder" preferences, and the negative button also counts refusals under "NO".
 */
package com.gardera.nameartmaker.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.utils.AppUtil;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RateActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private Tracker mTracker;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private ImageView ivStar1, ivStar2, ivStar3, ivStar4, ivStar5;
    private TextView tv_positive;

    /**
     * Score class set in onClick: 0 before any star is tapped, 1 for four or five stars, and 2 for
     * one to three stars.
     */
    private int rateUs = 0;

    /**
     * Hides the positive button until a star is chosen, so its label always matches a rating;
     * onClick shows it again.
     */
    private void findView() {
        tv_positive = findViewById(R.id.tv_positive);
        tv_positive.setVisibility(View.GONE);
        ivStar1 = findViewById(R.id.star_1);
        ivStar2 = findViewById(R.id.star_2);
        ivStar3 = findViewById(R.id.star_3);
        ivStar4 = findViewById(R.id.star_4);
        ivStar5 = findViewById(R.id.star_5);

        ivStar1.setOnClickListener(this);
        ivStar2.setOnClickListener(this);
        ivStar3.setOnClickListener(this);
        ivStar4.setOnClickListener(this);
        ivStar5.setOnClickListener(this);
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        // With the empty onBackPressed, this keeps the dialog open until one of the buttons
        // finishes it.
        setFinishOnTouchOutside(false);
        findView();
        prefs = getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        // One editor serves the whole screen, and every write below ends with commit, which saves
        // at once.
        editor = prefs.edit();

        //Track screen to Analytics.
        AppUtil.trackScreen(getApplicationContext(), TAG);
    }

    public void onPositiveClicked(View view) {
        // If rateUs is still 0, neither branch runs and the screen just closes.
        if (rateUs == 1) {
            // Marks the rating as done before leaving for the store page.
            editor.putBoolean("Done", true).commit();
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (rateUs == 2) {
            //send email
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar c = Calendar.getInstance();

            // Adding to DAY_OF_WEEK moves the date forward by whole days and rolls over month and
            // year, so this stores today plus six days.
            c.add(Calendar.DAY_OF_WEEK, 6);
            String additionalTime = sdf.format(c.getTime());
            // Stored as text in dd-MMM-yyyy form with the default locale's month names, so any
            // reader must parse it with the same pattern.
            editor.putString("additionalTime", additionalTime).commit();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            // The chooser lets the user pick any app that handles the send intent.
            startActivity(Intent.createChooser(intent, "Send Feedback"));
        }
        finish();
    }

    public void onNegativeClicked(View view) {
        // Refusal counter, which starts from 0 when the key is absent, so the first refusal stores
        // 1.
        int i = prefs.getInt("NO", 0);
        // Not committed here; the commit on the additionalTime write below saves both values
        // together.
        editor.putInt("NO", ++i);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar c = Calendar.getInstance();

        // Uses the same day arithmetic as the feedback path but only three days ahead, so a
        // refusal stores an earlier date than sending feedback does.
        c.add(Calendar.DAY_OF_WEEK, 3);
        String additionalTime = sdf.format(c.getTime());
        editor.putString("additionalTime", additionalTime).commit();
        finish();
    }

    /**
     * Left empty so the back key can't dismiss the rating dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each case lights stars one up to n and dims the rest, so tapping a lower star after a
        // higher one turns the extra stars off. For example, star_3 enables three stars, disables
        // two and sets rateUs to 2.
        switch (v.getId()) {
            case R.id.star_1:
                ivStar1.setImageResource(R.drawable.rate_star_enable);
                ivStar2.setImageResource(R.drawable.rate_star_disable);
                ivStar3.setImageResource(R.drawable.rate_star_disable);
                ivStar4.setImageResource(R.drawable.rate_star_disable);
                ivStar5.setImageResource(R.drawable.rate_star_disable);
                tv_positive.setText(getString(R.string.BTN_FEEDBACK));
                rateUs = 2;
                break;
            case R.id.star_2:
                ivStar1.setImageResource(R.drawable.rate_star_enable);
                ivStar2.setImageResource(R.drawable.rate_star_enable);
                ivStar3.setImageResource(R.drawable.rate_star_disable);
                ivStar4.setImageResource(R.drawable.rate_star_disable);
                ivStar5.setImageResource(R.drawable.rate_star_disable);
                tv_positive.setText(getString(R.string.BTN_FEEDBACK));
                rateUs = 2;
                break;
            case R.id.star_3:
                ivStar1.setImageResource(R.drawable.rate_star_enable);
                ivStar2.setImageResource(R.drawable.rate_star_enable);
                ivStar3.setImageResource(R.drawable.rate_star_enable);
                ivStar4.setImageResource(R.drawable.rate_star_disable);
                ivStar5.setImageResource(R.drawable.rate_star_disable);
                tv_positive.setText(getString(R.string.BTN_FEEDBACK));
                rateUs = 2;
                break;
            case R.id.star_4:
                ivStar1.setImageResource(R.drawable.rate_star_enable);
                ivStar2.setImageResource(R.drawable.rate_star_enable);
                ivStar3.setImageResource(R.drawable.rate_star_enable);
                ivStar4.setImageResource(R.drawable.rate_star_enable);
                ivStar5.setImageResource(R.drawable.rate_star_disable);
                // From four stars up, the positive button offers rating instead of feedback.
                tv_positive.setText(getString(R.string.BTN_YES_RATE));
                rateUs = 1;
                break;
            case R.id.star_5:
                ivStar1.setImageResource(R.drawable.rate_star_enable);
                ivStar2.setImageResource(R.drawable.rate_star_enable);
                ivStar3.setImageResource(R.drawable.rate_star_enable);
                ivStar4.setImageResource(R.drawable.rate_star_enable);
                ivStar5.setImageResource(R.drawable.rate_star_enable);
                tv_positive.setText(getString(R.string.BTN_YES_RATE));
                rateUs = 1;
                break;
        }
        // Runs after any star tap and reveals the button hidden in findView.
        tv_positive.setVisibility(View.VISIBLE);
    }
}
