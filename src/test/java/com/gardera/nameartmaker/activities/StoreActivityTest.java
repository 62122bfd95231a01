/*
 * Tests of the store screen's panels. The "fragment" extra chooses the panel it opens on, and
 * hideFragment steps back. Hiding the detail panel leaves the store open on the resources panel,
 * while back or hiding the panel it opened with finishes the activity. A banner AdView must be on
 * screen.
 */
package com.gardera.nameartmaker.activities;

import android.content.Intent;
import android.view.View;

import com.gardera.nameartmaker.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    private static StoreActivity open(String fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("fragment", fragment);
        return Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithPanelsAndBannerAndLeaves() {
        StoreActivity store = open("Resources");
        assertEquals(View.VISIBLE, store.findViewById(R.id.resource_frag).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.main_frag).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.detail_frag).getVisibility());
        View banner = store.findViewById(R.id.adView);
        // isShown also needs every ancestor to be visible, so this checks that the banner can
        // actually be seen.
        assertTrue(banner instanceof AdView && banner.isShown());

        // Hiding a panel that is not open does not finish the store, and the resources panel stays
        // visible.
        store.hideFragment("Detail");
        assertFalse(store.isFinishing());
        assertEquals(View.VISIBLE, store.findViewById(R.id.resource_frag).getVisibility());
        store.onBackPressed();
        assertTrue(store.isFinishing());

        StoreActivity again = open("Resources");
        // Hiding the panel the store opened with finishes it.
        again.hideFragment("Resources");
        assertTrue(again.isFinishing());
    }
}
