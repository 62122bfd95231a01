package com.gardera.nameartmaker.activities;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void editorOpens() throws Exception {
        TestSupport.startServer();
        TestSupport.installSignature(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rv_ratios);
        assertEquals(9, rv.getAdapter().getItemCount());
        main.setSelectedRatio(1080, 1080, 1, 1);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        TestSupport.waitFor(() -> editor.findViewById(R.id.rv_bg_menu) != null);
    }
}
