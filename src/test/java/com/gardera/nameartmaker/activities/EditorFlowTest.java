/*
 * Drives EditorActivity and PreviewActivity under Robolectric, against the local API server and a
 * MediaStore backed by an in-memory SQLite table. Each test seeds the artboard preset in shared
 * preferences and opens the editor, then waits for the background menu's adapter. It then taps
 * menu rows and checks the background view's colour or rendered pixels, the gallery's albums and
 * the crop of a picked photo. Saving at three sizes, and the back-button dialogs of both screens,
 * are checked too. AlertDialogActivity results are played back by answer, which runs the dialog
 * the host started, taps one button and hands the result back.
 */
package com.gardera.nameartmaker.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.TestSupport;
import com.gardera.nameartmaker.fragments.PicSelectorFrag;
import com.gardera.nameartmaker.holders.Photo;
import com.gardera.nameartmaker.utils.ConstantUtils;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.karumi.dexter.DexterActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorFlowTest {

    /**
     * One application instance serves the preferences, permissions, files and content resolver of
     * each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private EditorActivity editor;
    /**
     * The background menu; set only after openEditor has waited for its adapter.
     */
    private RecyclerView bgMenu;

    @Before
    public void setUp() throws Exception {
        // Starts the API server on the first call only; later calls find its port answering.
        TestSupport.startServer();
        TestSupport.installSignature(app);
        // MediaStore answers from a provider under its authority, as on a device.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering the provider under MediaStore's authority sends the app's MediaStore queries
        // and inserts to MediaProvider.
        Robolectric.buildContentProvider(MediaProvider.class).create(info);
    }

    /** Opens the editor for an artboard of the given preset (as MainActivity stores it). */
    private void openEditor(int width, int height, int ratioW, int ratioH) throws Exception {
        // commit writes at once, so EditorActivity reads the preset when it is created on the next
        // line.
        app.getSharedPreferences("Data Holder", 0).edit().putInt("ratioWidth", width).putInt("ratioHeight", height)
                .putInt("ratioW", ratioW).putInt("ratioH", ratioH).commit();
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        bgMenu = editor.findViewById(R.id.rv_bg_menu);
        // The menu's adapter is set later, after create, so the test waits for it before tapping
        // rows.
        TestSupport.waitFor(() -> bgMenu.getAdapter() != null);
    }

    @Test
    public void whiteColorsAndGradientsSetTheBackground() throws Exception {
        openEditor(1080, 1080, 1, 1);
        View background = editor.findViewById(R.id.view_background);
        RecyclerView detail = editor.findViewById(R.id.rv_bgd_menu);

        // Positions in the background menu: 0 White, 1 Gallery, 2 Colors, 3 Gradients.
        item(bgMenu, 2).performClick();   // Colors
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_background_detail).getVisibility());
        item(detail, 5).performClick();
        // Swatch 5 of the colour list is expected to be entry 5 of the color_palette array.
        String swatch = editor.getResources().getStringArray(R.array.color_palette)[5];
        assertEquals(Color.parseColor(swatch), ((ColorDrawable) background.getBackground()).getColor());

        item(bgMenu, 0).performClick();   // White
        assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());

        item(bgMenu, 3).performClick();   // Gradients
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_gradients_bar).getVisibility());
        editor.findViewById(R.id.iv_gradientV).performClick();
        item(detail, 0).performClick();
        Bitmap b = render(background);
        int w = b.getWidth(), h = b.getHeight();
        // A vertical gradient changes from top to bottom, while two points in the same row match.
        assertFalse(near(b.getPixel(w / 2, 1), b.getPixel(w / 2, h - 2)));
        assertTrue(near(b.getPixel(1, h / 3), b.getPixel(w - 2, h / 3)));

        editor.findViewById(R.id.iv_gradientH).performClick();
        item(detail, 0).performClick();
        b = render(background);
        // A horizontal gradient is the reverse: left and right differ, while top and bottom in one
        // column match.
        assertFalse(near(b.getPixel(1, h / 2), b.getPixel(w - 2, h / 2)));
        assertTrue(near(b.getPixel(w / 3, 1), b.getPixel(w / 3, h - 2)));

        // The type list leaves out the selected "Linear": its first row is "Radial".
        MaterialSpinner type = editor.findViewById(R.id.sp_gType);
        tap(type);
        type.getListView().performItemClick(null, 0, 0);
        // Radial has no direction, so the horizontal direction button is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.iv_gradientH).getVisibility());
        item(detail, 0).performClick();
        b = render(background);
        // A radial gradient differs between centre and edge, while opposite edges match, because
        // the artboard is square and the gradient is symmetric.
        assertFalse(near(b.getPixel(w / 2, h / 2), b.getPixel(1, h / 2)));
        assertTrue(near(b.getPixel(1, h / 2), b.getPixel(w - 2, h / 2)));
        assertTrue(near(b.getPixel(w / 2, 1), b.getPixel(w / 2, h - 2)));
    }

    @Test
    public void galleryListsMediaStoreAlbumsAndPickIsCroppedToArtboardRatio() throws Exception {
        // Three photos in three folders; only Camera and Beach are expected as albums, and
        // Movies/Videos is expected to be left out.
        addPhoto("DCIM/Camera", "a.png", 400, 300, Color.RED);
        addPhoto("Pictures/Beach", "b.png", 200, 200, Color.BLUE);
        addPhoto("Movies/Videos", "c.png", 200, 200, Color.GREEN);
        openEditor(1080, 1920, 9, 16);

        // Without the permission the first tap asks for it (Dexter's screen); the user grants it.
        item(bgMenu, 1).performClick();
        // The first tap starts Dexter's permission screen instead of opening the gallery.
        Intent ask = shadowOf(editor).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(dexter).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // Granting the permission at the application and then replaying the result lets Dexter
        // finish as on a device.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(dexter.isFinishing());

        // A second tap, now with the permission granted, opens the picture selector sheet.
        item(bgMenu, 1).performClick();
        ShadowLooper.idleMainLooper();
        PicSelectorFrag sheet = null;
        // Searches the attached fragments for the sheet; if there were several, the last would
        // win.
        for (Fragment f : editor.getSupportFragmentManager().getFragments())
            if (f instanceof PicSelectorFrag) sheet = (PicSelectorFrag) f;
        MaterialSpinner albums = sheet.getView().findViewById(R.id.sp_folders);
        // Albums are listed by name, and the selected index 1 makes Camera the first album shown.
        assertEquals(Arrays.asList("Beach", "Camera"), albums.getItems());
        assertEquals(1, albums.getSelectedIndex());   // "Camera" opens first
        GridView grid = sheet.getView().findViewById(R.id.gv_gallery);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(((Photo) grid.getAdapter().getItem(0)).getPhotoPath().endsWith("Camera/a.png"));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Picking a photo starts UCrop for a result; the crop activity is run and its result fed
        // back to the editor.
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ImageView image = editor.findViewById(R.id.iv_background);
        assertEquals(View.VISIBLE, image.getVisibility());
        Bitmap picked = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(300, picked.getHeight());
        // The 400 by 300 photo is cropped to 9:16 at full height: 300 * 9 / 16 = 168.75, so the
        // width must be 168 or 169.
        assertEquals(300 * 9 / 16.0, picked.getWidth(), 1);
        // The cropped image is a JPEG, so channels are allowed an error of 4.
        assertEquals(255, Color.red(picked.getPixel(picked.getWidth() / 2, 150)), 4);   // a JPEG of the red photo
        assertEquals(0, Color.blue(picked.getPixel(picked.getWidth() / 2, 150)), 4);
    }

    @Test
    public void saveWritesPngOfChosenSizeAndOpensPreview() throws Exception {
        // A 260:127 preset whose three save sizes are 1, 2 and 3 times 520 by 254.
        openEditor(520, 254, 260, 127);
        // Sets a flat colour background, so every saved pixel has one known value.
        editor.addThisBackground("Colors", null, "#3366CC", null);
        int[][] sizes = {{520, 254}, {1040, 508}, {1560, 762}};
        int[] presets = {R.id.rl_ratio_small, R.id.rl_ratio_medium, R.id.rl_ratio_max};
        int[] labels = {R.id.tv_ratio_small, R.id.tv_ratio_medium, R.id.tv_ratio_max};
        Intent preview = null;
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.tb_save).performClick();
            // Each pass opens the save dialog and picks the i-th size; the dialog's label must
            // read like "1040 x 508".
            AlertDialogActivity dialog = answer(editor, ConstantUtils.REQUEST_SAVE, presets[i]);
            assertEquals(sizes[i][0] + " x " + sizes[i][1], ((TextView) dialog.findViewById(labels[i])).getText().toString());
            // Saving finishes in the background, so the test waits until the preview activity has
            // been started.
            TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
            preview = shadowOf(editor).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
            File png = (File) preview.getSerializableExtra("savedImageFile");
            // The PNG is expected in a folder named after the app under the public Pictures
            // directory.
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    editor.getString(R.string.app_name)), png.getParentFile());
            Bitmap saved = BitmapFactory.decodeFile(png.getPath());
            assertEquals(sizes[i][0], saved.getWidth());
            assertEquals(sizes[i][1], saved.getHeight());
            // PNG is lossless, so the centre pixel must equal the background colour exactly.
            assertEquals(Color.parseColor("#3366CC"), saved.getPixel(sizes[i][0] / 2, sizes[i][1] / 2));
            try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    "_data = ?", new String[]{png.getPath()}, null)) {
                assertTrue(c.moveToFirst());
            }
        }
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        ImageView iv = shown.findViewById(R.id.iv_preview);
        // The preview loads its image in the background; the wait ends once a drawable is set.
        TestSupport.waitFor(() -> iv.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // The preview may scale the image, so only a near match is required.
        assertTrue(near(Color.parseColor("#3366CC"), b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
    }

    @Test
    public void backInEditorClosesOverlayOrAsksBeforeLeaving() throws Exception {
        openEditor(1080, 1080, 1, 1);
        editor.findViewById(R.id.tab_text).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_overlay_frag).getVisibility());
        editor.onBackPressed();
        // The first back closes the text overlay and starts no dialog.
        assertEquals(View.GONE, editor.findViewById(R.id.fl_overlay_frag).getVisibility());
        assertNull(shadowOf(editor).peekNextStartedActivity());

        editor.findViewById(R.id.tb_back).performClick();
        // Cancel in the leave dialog keeps the editor open.
        answer(editor, ConstantUtils.REQUEST_ALERT_2_BTN, R.id.tv_alert_2_btn_cancel);
        assertFalse(editor.isFinishing());
        // Back, like the toolbar's back button, asks again; yes finishes the editor.
        editor.onBackPressed();
        answer(editor, ConstantUtils.REQUEST_ALERT_2_BTN, R.id.tv_alert_2_btn_yes);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backInPreviewOffersEditHomeAndCancel() throws Exception {
        File png = new File(app.getCacheDir(), "saved.png");
        // A small blue PNG stands as the saved image that the preview opens.
        write(png, 100, 50, Color.BLUE);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("savedImageFile", png)).setup().get();

        preview.onBackPressed();
        // Cancel keeps the preview open and starts nothing.
        answer(preview, ConstantUtils.REQUEST_ALERT_3_BTN, R.id.tv_alert_3_btn_cancel);
        assertFalse(preview.isFinishing());
        assertNull(shadowOf(preview).peekNextStartedActivity());

        preview.onBackPressed();
        answer(preview, ConstantUtils.REQUEST_ALERT_3_BTN, R.id.tv_alert_3_btn_home);
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home goes to MainActivity with CLEAR_TOP, so screens above it in the task are closed.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        preview.onBackPressed();
        answer(preview, ConstantUtils.REQUEST_ALERT_3_BTN, R.id.tv_alert_3_btn_edit);
        // Edit only finishes the preview, with no new activity.
        assertTrue(preview.isFinishing());
    }

    /** Runs the AlertDialogActivity that host started for requestCode, taps button and hands the result back. */
    private static AlertDialogActivity answer(Activity host, int requestCode, int button) {
        // Each start-for-result is also queued as a plain started activity; popping it here keeps
        // later getNextStartedActivity and peekNextStartedActivity calls on starts made after the
        // dialog.
        shadowOf(host).getNextStartedActivity();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Checks that the host asked for this dialog's request code before it is answered.
        assertEquals(requestCode, started.requestCode);
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, started.intent).setup().get();
        dialog.findViewById(button).performClick();
        // Every button tested here is expected to close the dialog.
        assertTrue(dialog.isFinishing());
        // Delivers the dialog's result code and intent to the host's onActivityResult.
        shadowOf(host).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return dialog;
    }

    /** The list's item at position once it is laid out and drawn (gradient swatches read their colours as they draw). */
    private static View item(RecyclerView rv, int position) {
        // Scrolling and draining the looper make the row bound; drawing it lets swatches read
        // their colours before the click.
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        render(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1, 1), 50 ms apart, count as a tap on the spinner, which then opens
        // its list.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Same colour within rounding (gradients are drawn on floats). */
    private static boolean near(int c1, int c2) {
        // Each of red, green and blue may differ by up to 2; alpha is not compared.
        return Math.abs(Color.red(c1) - Color.red(c2)) <= 2 && Math.abs(Color.green(c1) - Color.green(c2)) <= 2
                && Math.abs(Color.blue(c1) - Color.blue(c2)) <= 2;
    }

    private static Bitmap render(View v) {
        // Draws the view at its laid-out size; a view that has not been laid out has zero size,
        // and createBitmap rejects that.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void write(File file, int w, int h, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the one colour, so any pixel read later has a known value.
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A photo file under external storage and its MediaStore row, as the media scanner would add it. */
    private void addPhoto(String dir, String name, int w, int h, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        write(file, w, h, color);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // The bucket name is the photo's parent folder, which is what the album list groups by.
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        // date_added is in seconds, as in MediaStore; lastModified is in milliseconds.
        row.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** MediaStore's images table, enough for the app's query and insert. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A database with no file; each provider starts with an empty table, and setUp builds
            // a new provider for each test.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " title TEXT, description TEXT, datetaken INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The Uri is ignored; every query reads the one images table, with the caller's
            // selection and sort order.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the row's Uri by appending the id from the insert to the Uri it was given.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
