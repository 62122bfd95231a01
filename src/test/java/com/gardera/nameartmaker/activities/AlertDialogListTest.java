/*
 * Opens AlertDialogActivity's list layout through its intent and checks the rows it shows and the
 * links they start. openList builds the intent from a header string resource and the keys of one
 * of the ContractsUtils maps. The test checks the title, a row's label and the ACTION_VIEW intent
 * that the row's visit button starts, for both the libraries list and the credits list. It ends
 * with the back button finishing the dialog.
 */
package com.gardera.nameartmaker.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.utils.ContractsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AlertDialogActivity's list dialog ("ListView"), started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogListTest {

    /**
     * Only the map's keys are sent, as "titles"; a LinkedHashMap keeps their order, so row
     * positions follow the map.
     */
    private AlertDialogActivity openList(int header, LinkedHashMap<String, String> contracts) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertDialogActivity.class)
                .putExtra("layoutName", "ListView")
                .putExtra("header", RuntimeEnvironment.getApplication().getString(header))
                .putStringArrayListExtra("titles", new ArrayList<>(contracts.keySet()));
        // setup runs the activity through create, start and resume, so the list's rows exist for
        // getChildAt.
        return Robolectric.buildActivity(AlertDialogActivity.class, intent).setup().get();
    }

    @Test
    public void rowsOpenTheirLinksAndBackCloses() {
        // The header resource resolves to "Libraries", which is checked as the list title.
        AlertDialogActivity libraries = openList(R.string.BTN_LIBRARIES, ContractsUtils.librariesContracts);
        assertEquals(View.VISIBLE, libraries.findViewById(R.id.wrapper_dialog_listView).getVisibility());
        assertEquals("Libraries", ((TextView) libraries.findViewById(R.id.tv_list_title)).getText().toString());
        ListView lv = libraries.findViewById(R.id.lv_dialog);
        // The third row, at index 2, is expected to be the Glide entry.
        View row = lv.getChildAt(2);
        assertEquals("Glide by bumptech", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.tv_visit).performClick();
        // The visit button does not open a screen inside the app; the started intent is read back
        // from the shadow.
        Intent link = shadowOf(libraries).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://github.com/bumptech/glide", link.getDataString());

        AlertDialogActivity credits = openList(R.string.BTN_VECTOR, ContractsUtils.creditsContracts);
        ListView creditRows = credits.findViewById(R.id.lv_dialog);
        // The credits list is expected to hold exactly two rows.
        assertEquals(2, creditRows.getChildCount());
        creditRows.getChildAt(1).findViewById(R.id.tv_visit).performClick();
        assertEquals("https://flaticon.com", shadowOf(credits).getNextStartedActivity().getDataString());
        assertFalse(credits.isFinishing());
        // Back on the list dialog finishes it with no further prompt.
        credits.onBackPressed();
        assertTrue(credits.isFinishing());
    }
}
