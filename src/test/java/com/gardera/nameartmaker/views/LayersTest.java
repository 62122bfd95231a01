package com.gardera.nameartmaker.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.fragments.EditorFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static com.gardera.nameartmaker.views.PaintTest.assertColour;
import static com.gardera.nameartmaker.views.PaintTest.openEditor;
import static com.gardera.nameartmaker.views.PaintTest.pixel;
import static com.gardera.nameartmaker.views.PaintTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Cliparts on the artboard (touch, actions, layers panel) and the image sticker's touch and delete. */
@RunWith(RobolectricTestRunner.class)
public class LayersTest {

    private static final int RED = Color.RED, BLUE = Color.BLUE;

    /**
     * Each step relies on where the previous one left the clipart.
     */
    @Test
    public void clipartMovesFlipsOpacityTopDeleteLockAndHide() throws Exception {
        EditorActivity editor = openEditor();
        EditorFrag frag = (EditorFrag) editor.getSupportFragmentManager().findFragmentById(R.id.fl_editor);
        ViewGroup cliparts = editor.findViewById(R.id.fl_clipart);
        editor.findViewById(R.id.tab_clipart).performClick();
        String png = redBluePng(new File(editor.getCacheDir(), "clipart.png"));

        // Added at the artboard's centre (160, 119): red on the left, blue on the right.
        frag.addThisClipart(png);
        ShadowLooper.idleMainLooper();
        View first = cliparts.getChildAt(0);
        // Drawn at its 60x40 size it covers x 130 to 190, y 99 to 139: x 145 is red, x 175 blue.
        assertColour(RED, pixel(first, 145, 119));
        assertColour(BLUE, pixel(first, 175, 119));

        // Moved 30 right and 20 down, its centre is (190, 139): red at x 175, blue at x 205.
        swipe(editor, first, 160, 119, 190, 139);
        assertColour(RED, pixel(first, 175, 139));
        assertColour(BLUE, pixel(first, 205, 139));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.i_sticker_actions).getVisibility());

        editor.findViewById(R.id.fab_flip).performClick();
        assertColour(BLUE, pixel(first, 175, 139));
        assertColour(RED, pixel(first, 205, 139));

        editor.findViewById(R.id.fab_adjusts).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_clipart_adjusts).getVisibility());
        ((SeekBar) editor.findViewById(R.id.sb_ca_opacity)).setProgress(50);
        // Opacity 50 gives alpha about 255 / 2 = 127, within 2.
        assertEquals(127, Color.alpha(pixel(first, 175, 139)), 2);

        // A second clipart covers the first; a tap on the part of the first left uncovered selects it.
        frag.addThisClipart(png);
        ShadowLooper.idleMainLooper();
        View second = cliparts.getChildAt(1);
        // The second covers x 130 to 190, y 99 to 139, and the first x 160 to 220, y 119 to 159,
        // so (210, 150) hits only the first. A swipe that does not move is a tap.
        swipe(editor, first, 210, 150, 210, 150);
        editor.findViewById(R.id.fab_top).performClick();
        assertSame(first, cliparts.getChildAt(1));
        // Delete acts on the selected clipart, so the one left is the second.
        editor.findViewById(R.id.fab_delete).performClick();
        assertEquals(1, cliparts.getChildCount());

        // Layers panel: one row, for the second clipart; locked it ignores the finger, hidden it leaves the artboard.
        RecyclerView stacks = openStacks(editor);
        assertEquals(1, stacks.getAdapter().getItemCount());
        stacks.getChildAt(0).findViewById(R.id.iv_lock).performClick();
        // Locked, it stays put: red is still at x 145.
        swipe(editor, second, 160, 119, 190, 139);
        assertColour(RED, pixel(second, 145, 119));
        openStacks(editor).getChildAt(0).findViewById(R.id.iv_lock).performClick();
        openStacks(editor).getChildAt(0).findViewById(R.id.iv_visibility).performClick();
        assertEquals(Color.WHITE, pixel(editor.findViewById(R.id.fl_wrapper), 145, 119));
        // Hidden, it must ignore this drag: shown again, its red is still at x 145.
        swipe(editor, second, 160, 119, 190, 139);
        openStacks(editor).getChildAt(0).findViewById(R.id.iv_visibility).performClick();
        assertColour(RED, pixel(editor.findViewById(R.id.fl_wrapper), 145, 119));

        // Its delete handle (top-left corner) removes it from the artboard and from the layers panel.
        swipe(editor, second, 160, 119, 160, 119);
        swipe(editor, second, 130, 99, 130, 99);
        assertEquals(0, cliparts.getChildCount());
        assertEquals(0, openStacks(editor).getAdapter().getItemCount());
    }

    @Test
    public void imageStickerAddedMovedScaledAndDeleted() throws Exception {
        EditorActivity editor = openEditor();
        ViewGroup stickers = editor.findViewById(R.id.fl_img_sticker);
        // A sticker kept from an earlier download ("Used") is picked from the open sticker list.
        editor.findViewById(R.id.tab_stickers).performClick();
        ShadowLooper.idleMainLooper();
        // Written into the app's .Stickers folder before downloadFile runs, so the kept copy is
        // there when it is picked.
        redBluePng(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + editor.getPackageName()
                + "/.Stickers", "kept.png"));
        editor.downloadFile("Stickers", "kept.png", null, 7);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, editor.findViewById(R.id.fl_overlay_frag).getVisibility());
        View sticker = stickers.getChildAt(0);
        assertColour(RED, pixel(sticker, 145, 119));

        swipe(editor, sticker, 160, 119, 190, 139);
        assertColour(RED, pixel(sticker, 175, 139));
        assertColour(BLUE, pixel(sticker, 205, 139));
        // The bottom-right handle, dragged twice as far from the centre (190, 139), doubles the size.
        swipe(editor, sticker, 220, 159, 250, 179);
        assertColour(RED, pixel(sticker, 140, 139));
        assertColour(BLUE, pixel(sticker, 240, 139));
        // The delete handle sits on the top-left corner, now at (130, 99).
        swipe(editor, sticker, 130, 99, 130, 99);
        assertEquals(0, stickers.getChildCount());
    }

    private static RecyclerView openStacks(EditorActivity editor) {
        RecyclerView stacks = editor.findViewById(R.id.rv_stacks);
        // tb_stack toggles the panel, so it is clicked only while the list is hidden.
        if (stacks.getVisibility() != View.VISIBLE) editor.findViewById(R.id.tb_stack).performClick();
        ShadowLooper.idleMainLooper();
        return stacks;
    }

    /** A 60x40 PNG, left half red, right half blue. */
    public static String redBluePng(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(30, 0, 60, 40);
        canvas.drawColor(BLUE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
