/*
 * Tests of the settings screen. They cover the analytics switch, stored as "isEnableAnalytics" in
 * "Data Holder" and read back by a new instance. They cover the language list, which runs in
 * AlertDialogActivity, changes the locale and relaunches settings showing the chosen language.
 * They also cover the libraries and vector-credit lists, which are fed from ContractsUtils map
 * keys, the privacy link and the toolbar back button. The JVM default locale is restored after
 * each test.
 */
package com.gardera.nameartmaker.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.utils.ContractsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Locale;

import ch.ielse.view.SwitchView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Captured when the test instance is built, before any test picks a language, and put back
     * after each test so a locale chosen here does not carry into later tests.
     */
    private final Locale initialLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(initialLocale);
    }

    @Test
    public void analyticsSwitchIsKept() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences prefs = settings.getSharedPreferences("Data Holder", 0);
        SwitchView sv = settings.findViewById(R.id.sv_analytics);
        // Analytics starts switched on when nothing has been stored.
        assertTrue(sv.isOpened());
        sv.performClick();
        assertFalse(sv.isOpened());
        // The default here is true, so reading false proves the off state was written.
        assertFalse(prefs.getBoolean("isEnableAnalytics", true));

        // A new instance must read the stored off state rather than the default.
        SwitchView reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.sv_analytics);
        assertFalse(reopened.isOpened());
        reopened.performClick();
        assertTrue(reopened.isOpened());
        // The default is now false, so reading true proves that switching it back on was written.
        assertTrue(prefs.getBoolean("isEnableAnalytics", false));
    }

    @Test
    public void languageListSetsLocaleAndShowsLanguage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_languages).performClick();
        Intent list = shadowOf(settings).getNextStartedActivity();
        assertEquals(settings.getString(R.string.TITLE_SELECT_LANGUAGE), list.getStringExtra("header"));
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, list).setup().get();
        ListView lv = dialog.findViewById(R.id.lv_dialog);
        // Four languages are listed; the row at index 1 is Spanish and hides its tv_visit view.
        assertEquals(4, lv.getAdapter().getCount());
        View row = lv.getChildAt(1);
        assertEquals("Español", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_visit).getVisibility());

        // The click goes to the row's title view, which carries the handler.
        row.findViewById(R.id.tv_title).performClick();
        // The new locale is checked on the dialog's resource configuration, not only on the JVM
        // default.
        assertEquals("es", dialog.getResources().getConfiguration().locale.getLanguage());
        assertTrue(dialog.isFinishing());
        // Picking a language finishes the dialog and starts settings again, so the screen is
        // rebuilt under the new locale.
        Intent back = shadowOf(dialog).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), back.getComponent().getClassName());
        SettingsActivity shown = Robolectric.buildActivity(SettingsActivity.class, back).setup().get();
        // The expected label is the language's name in its own language, as Locale reports it.
        String spanish = new Locale("es").getDisplayLanguage(new Locale("es"));
        assertEquals(spanish, ((TextView) shown.findViewById(R.id.tv_selected_lg)).getText().toString());
    }

    @Test
    public void listsAndPrivacyOpen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_libraries).performClick();
        Intent libraries = shadowOf(settings).getNextStartedActivity();
        // Both lists use the ListView layout of AlertDialogActivity, and their titles must follow
        // the ContractsUtils key order.
        assertEquals("ListView", libraries.getStringExtra("layoutName"));
        assertEquals(settings.getString(R.string.BTN_LIBRARIES), libraries.getStringExtra("header"));
        assertEquals(new ArrayList<>(ContractsUtils.librariesContracts.keySet()), libraries.getStringArrayListExtra("titles"));

        settings.findViewById(R.id.tv_vectors).performClick();
        Intent credits = shadowOf(settings).getNextStartedActivity();
        assertEquals(settings.getString(R.string.BTN_VECTOR), credits.getStringExtra("header"));
        assertEquals(new ArrayList<>(ContractsUtils.creditsContracts.keySet()), credits.getStringArrayListExtra("titles"));

        settings.findViewById(R.id.ll_privacy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy row opens the policy page with an ACTION_VIEW intent.
        assertEquals("https://privacy.example/PrivacyPolicy/NameArtMaker", privacy.getDataString());

        settings.findViewById(R.id.tb_back).performClick();
        // The toolbar's back button finishes the screen.
        assertTrue(settings.isFinishing());
    }
}
