/*
 * Tests of the rating prompt's three exits. The star chosen last decides the label of the positive
 * button: up to three stars it reads "Send Feedback" and opens a mail chooser, four or more read
 * "Rate Now" and open the store page. Each exit records its outcome in the "Data Holder"
 * preferences: a date to ask again ("additionalTime"), a "Done" flag, or a "NO" count. daysAhead
 * builds the expected date string.
 */
package com.gardera.nameartmaker.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.gardera.nameartmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    /**
     * Today's date plus the given days in dd-MMM-yyyy using the default locale, so it compares as
     * a string with the value the activity stores.
     */
    private static String daysAhead(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd-MMM-yyyy").format(c.getTime());
    }

    private static String positiveText(RateActivity rate) {
        return ((TextView) rate.findViewById(R.id.tv_positive)).getText().toString();
    }

    @Test
    public void lowStarsSendFeedbackAndDelaySixDays() {
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        SharedPreferences prefs = rate.getSharedPreferences("Data Holder", 0);
        // The positive button stays hidden until a star is chosen.
        assertEquals(View.GONE, rate.findViewById(R.id.tv_positive).getVisibility());
        rate.findViewById(R.id.star_4).performClick();
        assertEquals("Rate Now", positiveText(rate));
        // Going from four stars down to three switches the label, which places the border between
        // three and four.
        rate.findViewById(R.id.star_3).performClick();
        assertEquals(View.VISIBLE, rate.findViewById(R.id.tv_positive).getVisibility());
        assertEquals("Send Feedback", positiveText(rate));

        rate.findViewById(R.id.tv_positive).performClick();
        // The chooser wraps the real send intent in EXTRA_INTENT, so the mail fields are read from
        // that inner intent.
        Intent chooser = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback: Art Maker", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Feedback puts the next prompt six days ahead and leaves Done false, so the prompt can
        // come back.
        assertEquals(daysAhead(6), prefs.getString("additionalTime", null));
        assertFalse(prefs.getBoolean("Done", false));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void highStarsOpenStorePageAndSetDone() {
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        SharedPreferences prefs = rate.getSharedPreferences("Data Holder", 0);
        rate.findViewById(R.id.star_1).performClick();
        // One star and then five still reads "Rate Now": only the last choice counts.
        rate.findViewById(R.id.star_5).performClick();
        assertEquals("Rate Now", positiveText(rate));
        rate.findViewById(R.id.tv_positive).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.gardera.nameartmaker", store.getDataString());
        assertTrue(prefs.getBoolean("Done", false));
        // Rating sets Done and writes no date; null is expected because Robolectric gives each
        // test fresh preferences.
        assertNull(prefs.getString("additionalTime", null));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void notNowCountsAndDelaysThreeDaysAndBackDoesNothing() {
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        SharedPreferences prefs = rate.getSharedPreferences("Data Holder", 0);
        // Back is ignored, so the prompt can only be left through its buttons.
        rate.onBackPressed();
        assertFalse(rate.isFinishing());
        rate.findViewById(R.id.tv_negative).performClick();
        assertTrue(rate.isFinishing());
        assertNull(shadowOf(rate).getNextStartedActivity());
        assertEquals(1, prefs.getInt("NO", 0));
        assertEquals(daysAhead(3), prefs.getString("additionalTime", null));

        // A second instance shares the same preferences, so the count goes from 1 to 2 rather than
        // starting again.
        RateActivity again = Robolectric.buildActivity(RateActivity.class).setup().get();
        again.findViewById(R.id.tv_negative).performClick();
        assertEquals(2, prefs.getInt("NO", 0));
    }
}
