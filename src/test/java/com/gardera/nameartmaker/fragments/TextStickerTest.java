/*
 * Checks that the styles chosen in the text fragment show on the OutlineTextView preview and on
 * the sticker that Done adds to the text sticker frame. The styles are font, colour, outline,
 * shadow, gradient, server pattern and the colour picker. Each test opens the editor through
 * PaintTest.openEditor and types through openTextEditor. Results are measured by drawing views
 * into bitmaps and counting pixels whose channels fall between two colours. done checks that the
 * overlay has closed and taps the artboard before anything is counted.
 */
package com.gardera.nameartmaker.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.TestSupport;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.holders.DataHolderClass;
import com.gardera.nameartmaker.views.OutlineTextView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.gardera.nameartmaker.views.PaintTest.assertColour;
import static com.gardera.nameartmaker.views.PaintTest.openEditor;
import static com.gardera.nameartmaker.views.PaintTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The text editor's styles reach the text sticker that Done puts on the artboard. */
@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {

    @Test
    public void doneAddsTextStickerWithColourOutlineGradientAndShadow() throws Exception {
        EditorActivity editor = openEditor();
        ViewGroup texts = editor.findViewById(R.id.fl_text_sticker);
        OutlineTextView preview = openTextEditor(editor, "");
        // Done with empty text only shows a toast; the text sticker frame stays empty.
        editor.findViewById(R.id.tb_done).performClick();
        assertEquals("you should add text first", ShadowToast.getTextOfLatestToast());
        assertEquals(0, texts.getChildCount());

        ((EditText) editor.findViewById(R.id.et_input)).setText("Ab");
        assertEquals("Ab", preview.getText().toString());
        ((GridView) editor.findViewById(R.id.gv_fonts)).performItemClick(null, 1, 1);
        assertNotNull(preview.getTypeface());
        // Font item 1 becomes the preview's typeface, the very object DataHolderClass holds.
        assertSame(DataHolderClass.getInstance().getFont(), preview.getTypeface());
        editor.findViewById(R.id.menu_color).performClick();
        ((GridView) editor.findViewById(R.id.gv_color_palette)).performItemClick(null, 19, 19);
        editor.findViewById(R.id.menu_outline).performClick();
        ((SeekBar) editor.findViewById(R.id.sb_outline_size)).setProgress(15);
        editor.findViewById(R.id.menu_shadow).performClick();
        ((SeekBar) editor.findViewById(R.id.sb_shadow_blur)).setProgress(20);
        int green = Color.parseColor("#4CAF50"), outline = Color.parseColor("#B71C1C"), shadow = 0xFF7B7B7B;
        // The preview already shows green fill and the outline colour before Done.
        assertTrue(count(preview, green, green) > 50 && count(preview, outline, outline) > 20);
        done(editor);
        View first = texts.getChildAt(0);
        // The placed sticker keeps the fill, the outline and the 0xFF7B7B7B shadow.
        assertTrue(count(first, green, green) > 50);
        assertTrue(count(first, outline, outline) > 20);
        assertTrue(count(first, shadow, shadow) > 20);

        // A second text with no colour picked comes out black, as its preview shows it.
        openTextEditor(editor, "Ef");
        done(editor);
        View plain = texts.getChildAt(1);
        assertTrue(count(plain, Color.BLACK, Color.BLACK) > 50);
        assertEquals(0, count(plain, green, green));

        // A third text with the second gradient of the palette, and neither outline nor shadow.
        openTextEditor(editor, "Cd");
        editor.findViewById(R.id.menu_gradient).performClick();
        ((GridView) editor.findViewById(R.id.gv_gradients)).performItemClick(null, 1, 1);
        done(editor);
        View second = texts.getChildAt(2);
        // Passing two colours accepts any pixel between them channel by channel, so every shade of
        // the gradient counts.
        assertTrue(count(second, Color.parseColor("#2193B0"), Color.parseColor("#6DD5ED")) > 50);
        // A sum of 0 shows that none of the first sticker's colours carried over.
        assertEquals(0, count(second, green, green) + count(second, outline, outline) + count(second, shadow, shadow));
    }

    @Test
    public void patternFromServerFillsTheTextSticker() throws Exception {
        EditorActivity editor = openEditor();
        OutlineTextView preview = openTextEditor(editor, "Ab");
        editor.findViewById(R.id.menu_pattern).performClick();
        GridView patterns = editor.findViewById(R.id.gv_patterns);
        // The pattern grid is filled from the server, so the test waits for entries before tapping
        // the first one.
        TestSupport.waitFor(() -> patterns.getAdapter() != null && patterns.getAdapter().getCount() > 0);
        patterns.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> preview.getPaint().getShader() != null);
        File kept = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + editor.getPackageName()
                + "/.Backgrounds").listFiles()[0];
        int colour = BitmapFactory.decodeFile(kept.getPath()).getPixel(0, 0);
        done(editor);
        assertTrue(count(((ViewGroup) editor.findViewById(R.id.fl_text_sticker)).getChildAt(0), colour, colour) > 50);
    }

    @Test
    public void colourPickerColoursThePreview() throws Exception {
        EditorActivity editor = openEditor();
        OutlineTextView preview = openTextEditor(editor, "Ab");
        editor.findViewById(R.id.menu_gradient).performClick();
        ((GridView) editor.findViewById(R.id.gv_gradients)).performItemClick(null, 1, 1);
        // A gradient is set first, so the test can show that a picked colour removes the shader.
        assertNotNull(preview.getPaint().getShader());

        editor.findViewById(R.id.menu_color).performClick();
        ((TabLayout) editor.findViewById(R.id.tl_colors)).getTabAt(1).select();
        View picker = editor.findViewById(R.id.color_picker_view);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_color_picker).getVisibility());
        // The wheel's right edge is pure red, its centre white.
        swipe(editor, picker, picker.getWidth() - 1, picker.getHeight() / 2f, picker.getWidth() - 1, picker.getHeight() / 2f);
        assertColour(Color.RED, preview.getCurrentTextColor());
        assertNull(preview.getPaint().getShader());
        swipe(editor, picker, picker.getWidth() / 2f, picker.getHeight() / 2f, picker.getWidth() / 2f, picker.getHeight() / 2f);
        assertColour(Color.WHITE, preview.getCurrentTextColor());
        // The picked colour is also stored in DataHolderClass.
        assertEquals(preview.getCurrentTextColor(), DataHolderClass.getInstance().getColor());
    }

    @Test
    public void gradientSwatchSpansItsOwnCell() throws Exception {
        EditorActivity editor = openEditor();
        openTextEditor(editor, "Ab");
        editor.findViewById(R.id.menu_gradient).performClick();
        GridView grid = editor.findViewById(R.id.gv_gradients);
        // a cell laid out after a later cell was made, as when the grid scrolls
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, null, grid);
        // The cell is measured and laid out at exactly 100 by 40 and then drawn; pixels 3 and 96
        // on row 20 sit near its left and right edges.
        cell.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        cell.layout(0, 0, 100, 40);
        Bitmap drawn = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(drawn));
        // the first palette entry, #FF5F6D to #FFC371, from the left edge to the right
        assertTrue(within(Color.green(drawn.getPixel(3, 20)), 0x5F, 0x5F));
        assertTrue(within(Color.green(drawn.getPixel(96, 20)), 0xC3, 0xC3));
    }

    @Test
    public void noNetworkShowsItsMessage() throws Exception {
        EditorActivity editor = openEditor();
        openTextEditor(editor, "Ab");
        TextStickerFrag frag = (TextStickerFrag) editor.getSupportFragmentManager().findFragmentById(R.id.fl_overlay_frag);
        // Calling showNoNetworkWg directly makes the fragment's no-internet panel visible.
        frag.showNoNetworkWg();
        assertEquals(View.VISIBLE, frag.getView().findViewById(R.id.i_no_internet).getVisibility());
    }

    private static OutlineTextView openTextEditor(EditorActivity editor, String text) {
        editor.findViewById(R.id.tab_text).performClick();
        // Idling after the tab click attaches the text fragment before its input is looked up, and
        // idling again after typing lets the preview update.
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.et_input)).setText(text);
        ShadowLooper.idleMainLooper();
        return editor.findViewById(R.id.otv_input);
    }

    private static void done(EditorActivity editor) {
        editor.findViewById(R.id.tb_done).performClick();
        ShadowLooper.idleMainLooper();
        // Done must close the overlay that holds the text fragment.
        assertEquals(View.GONE, editor.findViewById(R.id.fl_overlay_frag).getVisibility());
        // A tap on the artboard deselects the new sticker, so its frame and handles are not counted.
        editor.findViewById(R.id.fl_overlay).performClick();
    }

    // Opaque pixels of the view whose channels lie between those of the two colours (a few steps of slack).
    private static int count(View view, int from, int to) {
        // Alpha above 0 skips the transparent background. For example, from #2193B0 to #6DD5ED
        // accepts red from 27 to 115, which is 0x21 minus 6 to 0x6D plus 6.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int found = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) > 0 && within(Color.red(p), Color.red(from), Color.red(to))
                        && within(Color.green(p), Color.green(from), Color.green(to))
                        && within(Color.blue(p), Color.blue(from), Color.blue(to))) found++;
            }
        }
        return found;
    }

    private static boolean within(int value, int a, int b) {
        // The order of a and b does not matter; for example, within(100, 95, 90) is true because
        // 100 is at most 95 + 6.
        return value >= Math.min(a, b) - 6 && value <= Math.max(a, b) + 6;
    }
}
