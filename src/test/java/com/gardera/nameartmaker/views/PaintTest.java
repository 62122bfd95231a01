/*
 * Drives the editor's paint and magic paint panels with simulated fingers and checks the result by
 * rendering a layer to a bitmap and reading single pixels. Each test opens a fresh editor with
 * openEditor, then runs strokesJob: pick a colour or texture, set brush size and opacity, stroke,
 * then undo, redo, erase and clear through the confirmation dialog. The helpers are static so
 * LayersTest can reuse them. openEditor, swipe and answerDialog each idle the main looper, so
 * posted work has run before the next pixel is read.
 */
package com.gardera.nameartmaker.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.TestSupport;
import com.gardera.nameartmaker.activities.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paint and magic paint on the artboard, driven through the editor's own panels. */
@RunWith(RobolectricTestRunner.class)
public class PaintTest {

    @Test
    public void paintDrawsInPickedColourSizeAndOpacity() throws Exception {
        EditorActivity editor = openEditor();
        // Before the paint tab is chosen a stroke does not paint.
        View layer = editor.findViewById(R.id.drawingView);
        swipe(editor, layer, 40, 100, 200, 100);
        // Alpha 0 means the layer is still transparent at x 120, the midpoint of the stroke from x
        // 40 to x 200.
        assertEquals(0, Color.alpha(pixel(layer, 120, 100)));

        strokesJob(editor, R.id.tab_paint, R.id.rv_pColor, 10, R.id.ic_brush, R.id.sb_pBrushSize, R.id.sb_pBrushOpacity,
                R.id.ic_undo, R.id.ic_redo, R.id.ic_erase, R.id.ic_clear, layer, Color.parseColor("#F44336"),
                Color.parseColor("#F44336"));
        // Colour switches the eraser back to drawing.
        editor.findViewById(R.id.ic_color).performClick();
        swipe(editor, layer, 40, 100, 200, 100);
        assertColour(Color.parseColor("#F44336"), pixel(layer, 120, 100));
    }

    @Test
    public void magicPaintDrawsWithPickedTexture() throws Exception {
        EditorActivity editor = openEditor();
        View layer = editor.findViewById(R.id.magicDrawingView);
        // The third texture, tiled from the layer's corner, is what the strokes show.
        Bitmap texture = BitmapFactory.decodeStream(editor.getAssets().open("MagicPaint/mp3-min.png"));
        // The modulo assumes a 64 px tile. For example, the point (120, 100) maps to the texture's
        // (56, 36) and (60, 100) maps to (60, 36).
        int at120 = texture.getPixel(120 % 64, 100 % 64), at60 = texture.getPixel(60 % 64, 100 % 64);
        strokesJob(editor, R.id.tab_magic_paint, R.id.rv_mpImage, 2, R.id.ic_mpBrush, R.id.sb_mpBrushSize,
                R.id.sb_mpBrushOpacity, R.id.ic_mpUUndo, R.id.ic_mpRedo, R.id.ic_mpErase, R.id.ic_mpClear, layer,
                at120, at60);
        // Magic paint strokes go to their own layer, so the plain drawing layer stays transparent.
        assertEquals(0, Color.alpha(pixel(editor.findViewById(R.id.drawingView), 120, 100)));
        // As the colour button does for paint, this brings back drawing after strokesJob left the
        // eraser on.
        editor.findViewById(R.id.ic_mpImage).performClick();
        swipe(editor, layer, 40, 100, 200, 100);
        assertColour(at120, pixel(layer, 120, 100));
    }

    // Tab, pick an item of the strip, brush size 30 and opacity 50, a stroke, undo, redo, eraser, clear; the
    // stroke's expected colour at x 120 and x 60.
    private void strokesJob(Activity editor, int tab, int strip, int item, int brush, int size, int opacity, int undo,
                            int redo, int erase, int clear, View layer, int colour, int colour60) throws Exception {
        editor.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = editor.findViewById(strip);
        // A RecyclerView only has holders for positions it has laid out, so
        // findViewHolderForAdapterPosition would give null for an item scrolled out of view.
        rv.scrollToPosition(item);
        ShadowLooper.idleMainLooper();
        rv.findViewHolderForAdapterPosition(item).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The row's v_selected marker being visible shows the click reached the adapter.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(item).itemView.findViewById(R.id.v_selected).getVisibility());
        editor.findViewById(brush).performClick();
        ((SeekBar) editor.findViewById(size)).setProgress(30);
        ((SeekBar) editor.findViewById(opacity)).setProgress(50);
        swipe(editor, layer, 40, 100, 200, 100);

        // The stroke runs along y 100. The next checks expect it to be about 30 px thick: 12 px
        // below the line is painted, 19 px below is empty.
        int centre = pixel(layer, 120, 100);
        assertColour(colour, centre);
        // Progress 50 is expected to give half of 255, about 127, within 3.
        assertEquals(127, Color.alpha(centre), 3);
        assertTrue(Color.alpha(pixel(layer, 120, 112)) > 100);
        assertEquals(0, Color.alpha(pixel(layer, 120, 119)));

        editor.findViewById(undo).performClick();
        assertEquals(0, Color.alpha(pixel(layer, 120, 100)));
        editor.findViewById(redo).performClick();
        assertColour(colour, pixel(layer, 120, 100));

        editor.findViewById(erase).performClick();
        // This vertical eraser stroke crosses the painted line only at x 120, so x 60 keeps the
        // stroke colour; that is why the caller supplies colour60.
        swipe(editor, layer, 120, 40, 120, 160);
        assertEquals(0, Color.alpha(pixel(layer, 120, 100)));
        assertColour(colour60, pixel(layer, 60, 100));

        editor.findViewById(clear).performClick();
        // A negative answer must leave the layer untouched; the positive answer at 252 empties it.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertColour(colour60, pixel(layer, 60, 100));
        editor.findViewById(clear).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Color.alpha(pixel(layer, 60, 100)));
    }

    public static EditorActivity openEditor() throws Exception {
        TestSupport.startServer();
        TestSupport.installSignature(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the square 1080 by 1080, 1:1 values are stored before
        // the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Data Holder", 0).edit().putInt("ratioWidth", 1080)
                .putInt("ratioHeight", 1080).putInt("ratioW", 1).putInt("ratioH", 1).commit();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    public static void answerDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger from (x1, y1) to (x2, y2) of the view, sent through the activity's window. */
    public static void swipe(Activity activity, View view, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        // The view's window offset is added so callers give coordinates in the view's own space.
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        // The swipe sends 12 events, 10 ms apart: DOWN at i 0, MOVE for i 1 to 10, and UP at i 11.
        // min(i, 10) keeps UP on the end point. For example, with x from 40 to 200, i 5 gives x
        // 120.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(time, time + i * 10, action, at[0] + x1 + (x2 - x1) * f, at[1] + y1 + (y2 - y1) * f, 0);
            // The activity routes the event to whatever view is on top at that point, which need
            // not be the view passed in.
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    public static int pixel(View view, int x, int y) {
        // Each call draws the view and its children into a new bitmap. x and y must lie inside the
        // view's size, or getPixel throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    public static void assertColour(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Only RGB is compared, each channel within 3. The expected alpha is ignored, so a
        // half-transparent stroke matches its opaque colour, but a fully transparent pixel fails
        // here.
        assertTrue(message, Color.alpha(actual) > 0);
        assertEquals(message, Color.red(expected), Color.red(actual), 3);
        assertEquals(message, Color.green(expected), Color.green(actual), 3);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 3);
    }
}
