/*
 * Settings screen that shows the current language, toggles an analytics preference, opens list
 * dialogs for languages, libraries and vector credits, and opens the privacy policy page. init
 * loads the "Data Holder" preferences and wires the click handlers, then setPrefs puts the switch
 * in its saved state before attaching its listener. The language, library and credit entries each
 * launch AlertDialogActivity in list layout, with the keys of a ContractsUtils map as titles.
 * onResume reads the stored language name each time the screen comes back.
 */
package com.gardera.nameartmaker.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.ielse.view.SwitchView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.utils.AppUtil;
import com.gardera.nameartmaker.utils.ContractsUtils;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private Tracker mTracker;
    private TextView tvSelectedLg;
    private SwitchView svAnalytics;
    private SharedPreferences prefs;
    private SharedPreferences.Editor spEditor;
    private ArrayList<String> linkList;
    private ArrayList<String> titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
        setPrefs();
        AppUtil.trackScreen(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a language stored while another screen was on top shows up
        // on return.
        tvSelectedLg.setText(prefs.getString("currentLanguage", ""));
    }

    @SuppressLint("CommitPrefEdits")
    private void init() {
        prefs = getSharedPreferences("Data Holder", MODE_PRIVATE);
        spEditor = prefs.edit();
        svAnalytics = findViewById(R.id.sv_analytics);
        tvSelectedLg = findViewById(R.id.tv_selected_lg);

        findViewById(R.id.tb_back).setOnClickListener(this);
        findViewById(R.id.tv_libraries).setOnClickListener(this);
        findViewById(R.id.tv_vectors).setOnClickListener(this);
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        findViewById(R.id.ll_languages).setOnClickListener(this);

        // The stored name is replaced with the device's display language only when the lowercased
        // device name doesn't contain the stored value; a stored name that still matches is left
        // alone.
        if (!Locale.getDefault().getDisplayLanguage().toLowerCase().contains(prefs.getString("currentLanguage", ""))) {
            spEditor.putString("currentLanguage", Locale.getDefault().getDisplayLanguage()).commit();
        }
    }

    private void setPrefs() {
        // Analytics counts as enabled when the key has never been written.
        if (prefs.getBoolean("isEnableAnalytics", true)) {
            svAnalytics.toggleSwitch(true);
        } else {
            svAnalytics.toggleSwitch(false);
        }
        // Attached after the initial toggle, so setting the saved state doesn't write the
        // preference again.
        svAnalytics.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView switchView) {
                // The choice is committed first, then the switch is set to match it.
                spEditor.putBoolean("isEnableAnalytics", true).commit();
                switchView.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(SwitchView switchView) {
                spEditor.putBoolean("isEnableAnalytics", false).commit();
                switchView.toggleSwitch(false);
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // A fresh list is built on each click, so titles from an earlier dialog never carry over.
        titleList = new ArrayList<>();
        switch (v.getId()) {
            case R.id.tb_back:
                onBackPressed();
                return;
            case R.id.ll_languages:
                // The dialog receives only the map keys as titles; its header comes from a string
                // resource.
                titleList.addAll(ContractsUtils.languageContracts.keySet());
                Intent intent = new Intent(this, AlertDialogActivity.class);
                intent.putExtra("layoutName", "ListView");
                intent.putExtra("header", getString(R.string.TITLE_SELECT_LANGUAGE));
                intent.putStringArrayListExtra("titles", titleList);
                startActivity(intent);
                return;
            case R.id.tv_libraries:
                titleList.addAll(ContractsUtils.librariesContracts.keySet());
                intent = new Intent(this, AlertDialogActivity.class);
                intent.putExtra("layoutName", "ListView");
                intent.putExtra("header", getString(R.string.BTN_LIBRARIES));
                intent.putStringArrayListExtra("titles", titleList);
                startActivity(intent);
                return;
            case R.id.tv_vectors:
                titleList.addAll(ContractsUtils.creditsContracts.keySet());
                intent = new Intent(this, AlertDialogActivity.class);
                intent.putExtra("layoutName", "ListView");
                intent.putExtra("header", getString(R.string.BTN_VECTOR));
                intent.putStringArrayListExtra("titles", titleList);
                startActivity(intent);
                return;
            case R.id.ll_privacy:
                AppController.openUrl(this, "https://privacy.example/PrivacyPolicy/NameArtMaker");
                return;
        }
    }

    /**
     * Closes with a slide toward the right; the toolbar back button also routes here.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
