/*
 * Robolectric tests of the launcher screen and the size choice that leads into the editor. Each
 * test builds MainActivity from the package's own launch intent. They check the titled sections of
 * size tiles, then check that a preset or custom size tile writes the pixel size and its reduced
 * ratio to the "Data Holder" preferences and starts an editor whose artboard has that aspect. The
 * helpers section and tile reach the nested lists after a forced tall layout, type and tap stand
 * for the keyboard's Done key and real touches, and assertArtboard builds whichever editor was
 * started and measures it.
 */
package com.gardera.nameartmaker.activities;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric's application for the running test, used both to resolve the launch intent and
     * to read the shared preferences the activities write.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Both calls come before the activity is built, because setup() drives it through create,
        // start and resume, so anything it reads while starting must already be in place.
        TestSupport.startServer();
        TestSupport.installSignature(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Building from the launch intent rather than a plain class intent means the activity
        // starts the way the launcher would start it.
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void launcherShowsSizeSections() {
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        // Section 0 has an empty title, which must also be hidden; the counts add up to 33 tiles
        // in nine sections.
        String[] titles = {"", "Facebook", "Instagram", "Twitter", "Google+", "Linkedin", "Pinterest", "Youtube", "Tumblr"};
        int[] counts = {3, 7, 3, 3, 3, 6, 2, 2, 4};
        for (int s = 0; s < titles.length; s++) {
            TextView title = section(s).itemView.findViewById(R.id.tv_title);
            assertEquals(titles[s], title.getText().toString());
            assertEquals(s == 0 ? View.GONE : View.VISIBLE, title.getVisibility());
            // getChildCount only counts laid-out children, so these counts depend on section()
            // having given the outer list room for every tile.
            assertEquals(counts[s], ((RecyclerView) section(s).itemView.findViewById(R.id.item_recycler_view)).getChildCount());
        }
        String[] firstSection = {"Profile Photo", "Story Photo", "Custom Size"};
        for (int i = 0; i < 3; i++)
            assertEquals(firstSection[i], ((TextView) tile(0, i).findViewById(R.id.tv_item)).getText().toString());
        // A tile's shape has its size's aspect: Story Photo is 9:16 upright.
        View shape = tile(0, 1).findViewById(R.id.rl_shape);
        // Story Photo is 9:16, so width/height should be 0.5625, within 0.01.
        assertEquals(9.0 / 16, (double) shape.getWidth() / shape.getHeight(), 0.01);
    }

    @Test
    public void presetTileStoresSizeAndOpensEditorOfThatRatio() throws Exception {
        // 9:16 is 1080:1920 with both sides divided by 120; the preferences hold both the pixel
        // size and the reduced pair.
        tile(0, 1).performClick();   // Story Photo 1080x1920, 9:16
        SharedPreferences prefs = app.getSharedPreferences("Data Holder", 0);
        assertEquals(1080, prefs.getInt("ratioWidth", 0));
        assertEquals(1920, prefs.getInt("ratioHeight", 0));
        assertEquals(9, prefs.getInt("ratioW", 0));
        assertEquals(16, prefs.getInt("ratioH", 0));
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent from the Twitter tile.
        assertArtboard(shadowOf(main).getNextStartedActivity(), 9.0 / 16);

        // 1500:500 reduces by 500 to 3:1, so ratioW becomes 3 and the artboard is three times as
        // wide as it is tall.
        tile(3, 0).performClick();   // Twitter Header Photo 1500x500, 3:1
        assertEquals(3, prefs.getInt("ratioW", 0));
        assertArtboard(shadowOf(main).getNextStartedActivity(), 3.0);
    }

    @Test
    public void customSizeClampsTypedAndSteppedValuesAndOpensEditor() throws Exception {
        // The Custom Size tile opens the size dialog, not the editor, and that dialog is then
        // built from the intent it started.
        tile(0, 2).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), started.getComponent().getClassName());
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.wrapper_custom_size).getVisibility());
        EditText etWidth = dialog.findViewById(R.id.et_width), etHeight = dialog.findViewById(R.id.et_height);

        // Typing 50 is raised to the minimum of 100, and minus at the minimum leaves 100; 9000 is
        // lowered to the maximum of 5000, and plus at the maximum leaves 5000.
        type(etWidth, "50");
        assertEquals("100", etWidth.getText().toString());
        tap(dialog.findViewById(R.id.fab_width_minus));
        assertEquals("100", etWidth.getText().toString());
        type(etHeight, "9000");
        assertEquals("5000", etHeight.getText().toString());
        tap(dialog.findViewById(R.id.fab_height_plus));
        assertEquals("5000", etHeight.getText().toString());
        tap(dialog.findViewById(R.id.fab_width_plus));
        // The step size is not pinned here, only that plus moves the width above the minimum.
        assertTrue(Integer.parseInt(etWidth.getText().toString()) > 100);
        type(etWidth, "2000");
        assertEquals("2000", etWidth.getText().toString());
        // a cleared field, left by keyboard Done or by back, shows its last value again
        type(etWidth, "");
        type(etHeight, "");
        // The width is cleared a second time without Done, so the 2000 seen after back comes from
        // back handling alone.
        etWidth.setText("");
        dialog.onBackPressed();
        assertEquals("2000", etWidth.getText().toString());
        assertEquals("5000", etHeight.getText().toString());
        // values typed without keyboard Done are clamped and saved by the Done button
        etWidth.setText("2500");
        etHeight.setText("6000");

        dialog.findViewById(R.id.btn_size_done).performClick();
        assertTrue(dialog.isFinishing());
        SharedPreferences prefs = app.getSharedPreferences("Data Holder", 0);
        assertEquals(2500, prefs.getInt("ratioWidth", 0));
        assertEquals(5000, prefs.getInt("ratioHeight", 0));
        // The editor is started by the dialog, not by the main screen, so its intent is read from
        // the dialog's shadow.
        assertArtboard(shadowOf(dialog).getNextStartedActivity(), 0.5);
    }

    /**
     * Returns the outer list's holder for section s; findViewHolderForAdapterPosition gives null
     * for positions that are not bound, which is why the list is first laid out 20000 pixels tall.
     */
    private RecyclerView.ViewHolder section(int s) {
        RecyclerView rv = main.findViewById(R.id.rv_ratios);
        // Once the list has been laid out at 20000, later calls see a height above 10000 and skip
        // the costly re-layout.
        if (rv.getHeight() < 10000) {
            // Tall enough for every section to be bound and laid out at once.
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, rv.getWidth(), 20000);
        }
        return rv.findViewHolderForAdapterPosition(s);
    }

    /**
     * Returns tile i of section s from the section's inner list, which is bound as a side effect
     * of the outer layout in section().
     */
    private View tile(int s, int i) {
        RecyclerView items = section(s).itemView.findViewById(R.id.item_recycler_view);
        return items.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * setText alone does not trigger the field's editor action handling; onEditorAction with
     * IME_ACTION_DONE runs the same handler the keyboard's Done key would.
     */
    private static void type(EditText et, String value) {
        et.setText(value);
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Sends a down and then an up event 50 ms apart at (1, 1) through dispatchTouchEvent, so
     * handlers that react to touch events are run, not only click listeners as performClick would.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Opens the editor from the started intent and checks the artboard's width:height once it is laid out. */
    private static void assertArtboard(Intent started, double ratio) throws Exception {
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, started).setup().get();
        View wrapper = editor.findViewById(R.id.fl_wrapper);
        // The background menu receives its adapter late in the editor's setup; waiting for it
        // makes sure the artboard has its final size before it is measured.
        TestSupport.waitFor(() -> ((RecyclerView) editor.findViewById(R.id.rv_bg_menu)).getAdapter() != null);
        // Allows 0.02 of slack because the artboard's pixel width and height are whole numbers.
        assertEquals(ratio, (double) wrapper.getWidth() / wrapper.getHeight(), 0.02);
    }
}
