/*
 * Drives EditorActivity under Robolectric against the server started by TestSupport.startServer.
 * The tests tap the background, clipart and text-pattern menus, then check what is drawn on
 * screen, what is written to external storage and what the server counts as downloads. Before each
 * test, setUp starts the server, installs the signature and commits a 1080 by 1080, 1:1 ratio to
 * the "Data Holder" preferences; each test then builds its own editor. The helpers item, centre,
 * shown and near turn menus into tappable item views and drawn views into pixels compared with
 * slack. cachedIds and downloadsOnServer read back the cached Nature list and the server's counts.
 */
package com.gardera.nameartmaker.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.TestSupport;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.ApiListsItem;
import com.gardera.nameartmaker.api.models.Background;
import com.gardera.nameartmaker.api.models.Clipart;
import com.gardera.nameartmaker.views.ClipartView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server backgrounds, cliparts, text patterns and download statistics, tapped through the editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorServerTest {

    /**
     * The Robolectric application, used here for preferences, strings, the package name and system
     * services; editor holds the activity the current test built.
     */
    private Context app;
    private EditorActivity editor;

    /**
     * Order matters: the server and signature come first, and the ratio keys are stored with
     * commit, which writes synchronously, so they are in place before any test builds
     * EditorActivity.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.installSignature(app);
        // Mode 0 is Context.MODE_PRIVATE; the four keys hold the pixel size and the 1:1 ratio.
        app.getSharedPreferences("Data Holder", 0).edit().putInt("ratioWidth", 1080).putInt("ratioHeight", 1080)
                .putInt("ratioW", 1).putInt("ratioH", 1).commit();
    }

    /**
     * Opens the Abstract category, taps its first item, then checks the downloaded file, the drawn
     * colour and what the blur and scale sliders do to the background view.
     */
    @Test
    public void serverBackgroundBecomesTheBackgroundAndSlidersActOnIt() throws Exception {
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        RecyclerView categories = editor.findViewById(R.id.rv_bg_menu);
        // White, Gallery, Colors, Gradients, then the server's Nature, Abstract, Textures with their thumbnails
        View abstractItem = item(categories, 5);
        assertEquals("Abstract", ((TextView) abstractItem.findViewById(R.id.tv_name)).getText().toString());
        ImageView thumb = abstractItem.findViewById(R.id.iv_image);
        // The count is asserted only after a thumbnail has a drawable, so the list is bound by
        // then.
        TestSupport.waitFor(() -> thumb.getDrawable() != null);
        assertEquals(7, categories.getAdapter().getItemCount());

        abstractItem.performClick();
        // Abstract: bg06 (the most downloaded), bg05, bg07
        item(editor.findViewById(R.id.rv_bgd_menu), 0).performClick();
        ImageView background = editor.findViewById(R.id.iv_background);
        // The download has finished once the background view is visible; by then the loading
        // overlay must be hidden again.
        TestSupport.waitFor(() -> background.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, editor.findViewById(R.id.loading_view).getVisibility());
        // The item is kept in the hidden .Backgrounds folder under the app's directory on external
        // storage, named after the item.
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/.Backgrounds/bg06.png").exists());
        // The wrapper's centre pixel must match the downloaded image's colour within near's slack
        // of 10 per channel.
        assertColour(Color.rgb(42, 171, 89), centre(editor.findViewById(R.id.fl_wrapper)));
        // Kept so the test can later show that a blur of 0 puts back this very bitmap object.
        Bitmap photo = shown(background);

        // Robolectric's RenderScript computes nothing, so only Blurry's hand-over shows: its copy fit to the screen
        editor.findViewById(R.id.iv_bgd_adjusts).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_background_adjusts).getVisibility());
        IndicatorSeekBar blur = editor.findViewById(R.id.sb_blur);
        blur.setProgress(60);
        // At 60 the view shows Blurry's output, whose width is the display's width in pixels.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, shown(background).getWidth());
        assertColour(Color.rgb(42, 171, 89), shown(background).getPixel(1, 1));
        blur.setProgress(0);
        // assertSame checks identity: dropping the blur to 0 restores the first bitmap rather than
        // a copy.
        assertSame(photo, shown(background));

        ((IndicatorSeekBar) editor.findViewById(R.id.sb_scale)).setProgress(50);
        // Progress 50 gives a scale of 1.5 on both axes, consistent with 1 + progress / 100.
        assertEquals(1.5f, background.getScaleX(), 0.001f);
        assertEquals(1.5f, background.getScaleY(), 0.001f);
    }

    /**
     * Checks that clipart categories still reach the cache when their editor is gone, then that a
     * tapped clipart is drawn and reported to the server.
     */
    @Test
    public void tappedClipartLandsOnTheArtboard() throws Exception {
        // an editor left before the clipart categories arrive takes them in all the same
        ActivityController<EditorActivity> left = Robolectric.buildActivity(EditorActivity.class).setup();
        left.get().findViewById(R.id.tab_clipart).performClick();
        // The controller goes through pause, stop and destroy, so the activity is gone while its
        // category request may still be pending.
        left.pause().stop().destroy();
        // The "additionalTime" key appearing in "CaCategories" shows that the answer was stored
        // after the activity was destroyed.
        TestSupport.waitFor(() -> app.getSharedPreferences("CaCategories", 0).contains("additionalTime"));

        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.tab_clipart).performClick();
        View shapes = item(editor.findViewById(R.id.rv_ca_menu), 0);
        assertEquals("Shapes", ((TextView) shapes.findViewById(R.id.tv_name)).getText().toString());
        ImageView thumb = shapes.findViewById(R.id.iv_image);
        TestSupport.waitFor(() -> thumb.getDrawable() != null);
        // Two clipart categories are listed; this is checked after the first thumbnail has loaded.
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.rv_ca_menu)).getAdapter().getItemCount());
        shapes.performClick();
        // Shapes: ca03 (the most downloaded), ca01, ca02
        RecyclerView items = editor.findViewById(R.id.rv_cad_menu);
        item(items, 0).performClick();
        FrameLayout artboard = editor.findViewById(R.id.fl_clipart);
        // The tap downloads the clipart and puts exactly one ClipartView into the clipart frame.
        TestSupport.waitFor(() -> artboard.getChildCount() == 1);
        assertTrue(artboard.getChildAt(0) instanceof ClipartView);
        assertColour(Color.rgb(11, 218, 205), centre(editor.findViewById(R.id.fl_wrapper)));
        // reported: ca03 had 2 downloads
        TestSupport.waitFor(() -> downloadsOnServer("cliparts", 3) == 3);
    }

    /**
     * The text fragment's pattern menu lists the server's background categories as tabs and fills
     * the preview's letters with the picked image.
     */
    @Test
    public void textPatternComesFromTheServerBackgrounds() throws Exception {
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.tab_text).performClick();
        // Idling runs the pending fragment transaction, so the overlay frame holds the text
        // fragment's view.
        ShadowLooper.idleMainLooper();
        View text = editor.getSupportFragmentManager().findFragmentById(R.id.fl_overlay_frag).getView();
        ((EditText) text.findViewById(R.id.et_input)).setText("Name");
        text.findViewById(R.id.menu_pattern).performClick();
        TabLayout tabs = text.findViewById(R.id.tl_patterns);
        // One tab per server background category; the third is Textures.
        TestSupport.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Textures", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).view.performClick();
        GridView patterns = text.findViewById(R.id.gv_patterns);
        // The grid is ready when it has four entries and the first one's path ends in bg08.png.
        TestSupport.waitFor(() -> patterns.getAdapter() != null && patterns.getCount() == 4
                && ((Background) patterns.getAdapter().getItem(0)).path.endsWith("bg08.png"));
        // The 20 ms idle lets the grid lay out its children, so getChildAt(0) is not null when it
        // is passed to performItemClick.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        patterns.performItemClick(patterns.getChildAt(0), 0, patterns.getItemIdAtPosition(0));
        TextView preview = text.findViewById(R.id.otv_input);
        // Picking a pattern puts a BitmapShader on the preview's paint once the image is in.
        TestSupport.waitFor(() -> preview.getPaint().getShader() instanceof BitmapShader);
        // the pattern's colour fills the letters of the preview
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Bitmap drawn = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(drawn));
        // Counts the pixels of the drawn preview that lie within near's slack of the pattern
        // colour; more than 20 shows the letters are painted with it.
        int filled = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (near(Color.rgb(30, 30, 122), drawn.getPixel(x, y))) filled++;
            }
        }
        assertTrue("letters in the pattern colour: " + filled, filled > 20);
    }

    /**
     * Checks that a download is reported, that an expired throttle brings a re-sorted list, and
     * that a file already kept is reused.
     */
    @Test
    public void downloadIsReportedAndChangesTheMostDownloadedOrder() throws Exception {
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        RecyclerView categories = editor.findViewById(R.id.rv_bg_menu);
        // Position 4 is Nature, the first server category after White, Gallery, Colors and
        // Gradients.
        item(categories, 4).performClick();
        RecyclerView items = editor.findViewById(R.id.rv_bgd_menu);
        // Fetching the view at position 3 first waits until all four items are present, so the
        // cache is complete before cachedIds reads it.
        View last = item(items, 3);
        // Nature by downloads: bg02 (3), then bg01, bg03, bg04 (none)
        assertEquals("[2, 1, 3, 4]", cachedIds().toString());
        // Taps bg04, the item with no downloads.
        last.performClick();
        ImageView background = editor.findViewById(R.id.iv_background);
        TestSupport.waitFor(() -> background.getVisibility() == View.VISIBLE);
        assertColour(Color.rgb(211, 220, 116), centre(editor.findViewById(R.id.fl_wrapper)));
        // The server's count for bg04 rises from 0 to 1.
        TestSupport.waitFor(() -> downloadsOnServer("backgrounds", 4) == 1);

        // a week later the app asks again and lists bg04 second
        SharedPreferences throttle = app.getSharedPreferences("Backgrounds_1", 0);
        // Overwrites "additionalTime" in "Backgrounds_1" with a time one hour back, in the same
        // dd-MMM-yyyy HH pattern; after this, reopening Nature brings a new order into the cache.
        throttle.edit().putString("additionalTime", new SimpleDateFormat("dd-MMM-yyyy HH")
                .format(new Date(System.currentTimeMillis() - 3600000))).commit();
        editor.findViewById(R.id.iv_bgd_back).performClick();
        item(categories, 4).performClick();
        // bg04, now at one download, sorts after bg02 with three and ahead of bg01 and bg03 with
        // none, giving [2, 4, 1, 3].
        TestSupport.waitFor(() -> cachedIds().toString().equals("[2, 4, 1, 3]"));
        // Position 0 is White, which hides the background view.
        item(categories, 0).performClick();
        assertEquals(View.GONE, background.getVisibility());
        item(categories, 4).performClick();
        // the kept file is used at once, without a second download
        item(items, 1).performClick();
        assertEquals(View.VISIBLE, background.getVisibility());
        assertColour(Color.rgb(211, 220, 116), centre(editor.findViewById(R.id.fl_wrapper)));
    }

    /**
     * With no network the editor warns and builds no background menu, and a download of a file the
     * server lacks cleans up after itself.
     */
    @Test
    public void offlineEditorAndFailedDownloadTellTheUser() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the network info for both mobile and wifi leaves the editor with no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        assertEquals(app.getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
        // Without a network the background menu gets no adapter at all.
        assertNull(((RecyclerView) editor.findViewById(R.id.rv_bg_menu)).getAdapter());
        // Reset so the next toast read comes from the clipart tab.
        ShadowToast.reset();
        editor.findViewById(R.id.tab_clipart).performClick();
        assertEquals(app.getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());

        // an item whose file the server no longer has
        editor.downloadFile("Backgrounds", "gone.png", ApiController.getApiUrl() + "uploads/resources/backgrounds/gone.png", 99);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.loading_view).getVisibility());
        TestSupport.waitFor(() -> app.getString(R.string.msg_error_download).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the loading view is hidden, the background stays hidden and no file is
        // left under .Backgrounds.
        assertEquals(View.GONE, editor.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.iv_background).getVisibility());
        assertFalse(new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/.Backgrounds/gone.png").exists());
    }

    /** The item view at a position of a menu, once its list has loaded and been laid out. */
    private View item(RecyclerView rv, int position) throws Exception {
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        // Scrolling puts the position on screen and the 20 ms idle lets RecyclerView bind it, so
        // findViewHolderForAdapterPosition returns a holder.
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The colour drawn at the middle of a view. */
    private static int centre(View view) {
        // Idling first runs pending layout and image updates before the view is drawn into a
        // bitmap.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Integer division picks the middle; for example a 1080 by 1080 view is sampled at (540,
        // 540).
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static Bitmap shown(ImageView view) {
        // Only works when the view holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertColour(int expected, int actual) {
        // The failure message is the actual colour in hex, for example ff000000 for opaque black.
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    /** Opaque and within a few steps a channel (decoding the PNGs shifts them a little). */
    private static boolean near(int expected, int actual) {
        // Alpha must be exactly 255. Shifts 0, 8 and 16 cover blue, green and red. For example,
        // rgb(42, 171, 89) against rgb(50, 165, 89) passes, because the gaps are 8, 6 and 0.
        boolean near = Color.alpha(actual) == 255;
        for (int shift = 0; shift < 24; shift += 8) {
            near &= Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 10;
        }
        return near;
    }

    /** Ids of Nature's backgrounds in the order the app cached (and shows) them. */
    private ArrayList<Integer> cachedIds() {
        // The anonymous TypeToken subclass keeps the generic list type, so Gson builds Background
        // objects from the JSON stored under "Backgrounds_1".
        ArrayList<Background> list = new Gson().fromJson(app.getSharedPreferences("Data Holder", 0)
                .getString("Backgrounds_1", ""), new TypeToken<ArrayList<Background>>() {
        }.getType());
        ArrayList<Integer> ids = new ArrayList<>();
        for (Background background : list) ids.add(background.id);
        return ids;
    }

    /** Downloads of an item of category 1 as the server now counts them. */
    private int downloadsOnServer(String type, int id) {
        // Fetches api/<type>/<signature>/1 and parses it as ApiListsItem. If the answer has
        // cliparts, those are searched; otherwise the backgrounds are. An id that is not found
        // returns -1, and any network or parse error is rethrown as AssertionError.
        try (InputStreamReader in = new InputStreamReader(new URL(ApiController.getApiUrl() + "api/" + type + "/"
                + ApiController.getCryptSignature(app) + "/1").openStream())) {
            ApiListsItem lists = new Gson().fromJson(in, ApiListsItem.class);
            if (lists.getCliparts() != null) {
                for (Clipart clipart : lists.getCliparts()) if (clipart.id == id) return clipart.downloads;
            } else {
                for (Background background : lists.getBackgrounds()) if (background.id == id) return background.downloads;
            }
            return -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
