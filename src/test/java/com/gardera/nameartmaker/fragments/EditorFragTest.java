/*
 * Robolectric tests of the editor fragment. They check that each bottom-bar tab shows its own
 * panel and hides the others, and that the stickers and text tabs open in an overlay that back or
 * close removes, returning to the last panel. They check that clearing layers happens only after
 * the dialog is confirmed and that savePhoto draws the artboard on the UI thread. They also check
 * that a failed save starts no preview. Each test opens the editor with PaintTest.openEditor, and
 * the saving tests first register a MediaStore provider.
 */
package com.gardera.nameartmaker.fragments;

import android.content.DialogInterface;
import android.content.pm.ProviderInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.TestSupport;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.activities.EditorFlowTest;
import com.gardera.nameartmaker.holders.DataHolderClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static com.gardera.nameartmaker.views.LayersTest.redBluePng;
import static com.gardera.nameartmaker.views.PaintTest.answerDialog;
import static com.gardera.nameartmaker.views.PaintTest.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's bottom bar, clearing all layers, and saving. */
@RunWith(RobolectricTestRunner.class)
public class EditorFragTest {

    @Test
    public void bottomBarOpensEachTabsPanel() throws Exception {
        EditorActivity editor = openEditor();
        View overlay = editor.findViewById(R.id.fl_overlay_frag);
        // Backgrounds is the first tab: built-in entries, then the server's categories.
        assertShown(editor, R.id.fl_backgrounds, R.id.fl_clip_art, R.id.ll_p_widget, R.id.ll_mp_widget);
        RecyclerView bgMenu = editor.findViewById(R.id.rv_bg_menu);
        // Waits until the menu holds more than four entries, so the categories have been appended
        // to the built-in ones before the test goes on.
        TestSupport.waitFor(() -> bgMenu.getAdapter() != null && bgMenu.getAdapter().getItemCount() > 4);

        editor.findViewById(R.id.tab_clipart).performClick();
        assertShown(editor, R.id.fl_clip_art, R.id.fl_backgrounds, R.id.ll_p_widget, R.id.ll_mp_widget);
        RecyclerView caMenu = editor.findViewById(R.id.rv_ca_menu);
        TestSupport.waitFor(() -> caMenu.getAdapter() != null && caMenu.getAdapter().getItemCount() > 0);

        editor.findViewById(R.id.tab_paint).performClick();
        assertShown(editor, R.id.ll_p_widget, R.id.fl_clip_art, R.id.ll_mp_widget);
        // The drawing view turns clickable with its tab so it receives touches; the same holds for
        // magic paint below.
        assertTrue(editor.findViewById(R.id.drawingView).isClickable());

        editor.findViewById(R.id.tab_magic_paint).performClick();
        assertShown(editor, R.id.ll_mp_widget, R.id.ll_p_widget);
        assertTrue(editor.findViewById(R.id.magicDrawingView).isClickable());

        // Stickers and text open over the editor; back closes them and returns to the last panel.
        editor.findViewById(R.id.tab_stickers).performClick();
        // Fragment transactions are committed through the main looper, so it is idled before the
        // overlay is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.fl_overlay_frag) instanceof StickersFrag);
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay.getVisibility());
        // Back from the overlay shows magic paint again, the panel that was open before stickers.
        assertShown(editor, R.id.ll_mp_widget);

        editor.findViewById(R.id.tab_text).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.fl_overlay_frag) instanceof TextStickerFrag);
        // The text panel is closed with its own close button rather than with back.
        editor.findViewById(R.id.tb_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay.getVisibility());

        editor.findViewById(R.id.tab_backgrounds).performClick();
        assertShown(editor, R.id.fl_backgrounds, R.id.ll_mp_widget);
    }

    @Test
    public void clearLayersEmptiesTheArtboardAfterConfirmation() throws Exception {
        EditorActivity editor = openEditor();
        EditorFrag frag = (EditorFrag) editor.getSupportFragmentManager().findFragmentById(R.id.fl_editor);
        String png = redBluePng(new File(editor.getCacheDir(), "layer.png"));
        editor.findViewById(R.id.tab_clipart).performClick();
        frag.addThisClipart(png);
        frag.addImgSticker(png);
        // The text sticker takes its text from DataHolderClass, so the text must be set before
        // addTextStickView.
        DataHolderClass.getInstance().setText("Hi");
        frag.addTextStickView();
        // A red color background is set, so the white after clearing shows that the background was
        // reset.
        editor.addThisBackground("Colors", null, "#F44336", null);
        int[] layers = {R.id.fl_clipart, R.id.fl_img_sticker, R.id.fl_text_sticker};

        editor.findViewById(R.id.tb_clear_layers).performClick();
        // Cancelling leaves exactly one child in each layer.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        for (int id : layers) assertEquals(1, ((ViewGroup) editor.findViewById(id)).getChildCount());

        editor.findViewById(R.id.tb_clear_layers).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        for (int id : layers) assertEquals(0, ((ViewGroup) editor.findViewById(id)).getChildCount());
        // After confirmation every layer is empty and the background is white.
        assertEquals(Color.WHITE, ((ColorDrawable) editor.findViewById(R.id.view_background).getBackground()).getColor());
        // The layers panel lists no clipart any more.
        editor.findViewById(R.id.tb_stack).performClick();
        // The layers panel is reopened after clearing and must list no clipart.
        assertEquals(0, ((RecyclerView) editor.findViewById(R.id.rv_stacks)).getAdapter().getItemCount());
    }

    @Test
    public void saveDrawsTheArtboardOnTheUiThread() throws Exception {
        // Registers a provider under MediaStore.AUTHORITY so the save's media calls have something
        // to resolve against.
        mediaStore();
        EditorActivity editor = openEditor();
        // A view on the artboard notes whether a thread other than the UI thread draws it.
        boolean[] offUiThread = {false};
        ((ViewGroup) editor.findViewById(R.id.fl_text_sticker)).addView(new View(editor) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Uses |= so a single draw off the main looper keeps the flag true.
                offUiThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        // Lets the new view be attached and laid out before the save starts.
        ShadowLooper.idleMainLooper();
        ((EditorFrag) editor.getSupportFragmentManager().findFragmentById(R.id.fl_editor)).savePhoto(100, 100);
        // peekNextStartedActivity leaves the intent in place; a started activity means the save
        // has finished.
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertFalse(offUiThread[0]);
    }

    @Test
    public void failedSaveOpensNoPreview() throws Exception {
        mediaStore();
        EditorActivity editor = openEditor();
        // The folder's name is taken by a file, so the PNG cannot be written.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                editor.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        // With a plain file at the folder's path the folder cannot be created, so writing the PNG
        // fails.
        folder.createNewFile();
        ((EditorFrag) editor.getSupportFragmentManager().findFragmentById(R.id.fl_editor)).savePhoto(100, 100);
        // The loading view is hidden once the save ends, whether it worked or not, so this waits
        // for the end of the failed save.
        TestSupport.waitFor(() -> editor.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        // A failed save must start no preview activity.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * Creates the provider under the media authority with Robolectric, so content calls for that
     * authority reach it during the test.
     */
    private static void mediaStore() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(EditorFlowTest.MediaProvider.class).create(info);
    }

    // The first panel shows, the others are hidden.
    private static void assertShown(EditorActivity editor, int shown, int... hidden) {
        // Pending visibility changes are posted to the main looper, so it is idled before the
        // first panel is checked as visible and the rest as gone.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, editor.findViewById(shown).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, editor.findViewById(id).getVisibility());
    }
}
