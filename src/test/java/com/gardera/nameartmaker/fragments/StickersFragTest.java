/*
 * Exercises the sticker panel of EditorActivity against the server from TestSupport. The tests
 * cover the all, popular and recent tabs, paging at the grid's end, tapping a sticker onto the
 * artboard, the used-stickers tab, search with suggestions, and the retry panel shown when
 * requests fail. Before each test, openEditor sets a 1080 by 1080 ratio through MainActivity and
 * builds the editor; openStickers then opens the panel and waits until all three lists have
 * adapters. The other helpers pick segment tabs, count grid items, tap rows and advance
 * Robolectric's main looper so views lay out and posted work runs.
 */
package com.gardera.nameartmaker.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.TestSupport;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.activities.MainActivity;
import com.gardera.nameartmaker.api.ApiClient;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.views.ImageStickerView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickersFragTest {
    private EditorActivity editor;

    @Before
    public void openEditor() throws Exception {
        TestSupport.startServer();
        TestSupport.installSignature(RuntimeEnvironment.getApplication());
        // The ratio is set through a built MainActivity before EditorActivity is created.
        Robolectric.buildActivity(MainActivity.class).setup().get().setSelectedRatio(1080, 1080, 1, 1);
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Waits for the background menu view to exist before a test touches the editor.
        TestSupport.waitFor(() -> editor.findViewById(R.id.rv_bg_menu) != null);
    }

    @Test
    public void tabsFillFromServerAndGridsLoadMoreAtTheirEnd() throws Exception {
        View root = openStickers();
        PullLoadMoreRecyclerView all = root.findViewById(R.id.rv_all_stickers);
        // The first page of the all-stickers grid holds 40 items.
        assertEquals(40, count(all));
        // a scroll to the grid's end asks for the next page: the rest of the 48 stickers
        all.getRecyclerView().scrollBy(0, 100000);
        TestSupport.waitFor(() -> count(all) == 48);

        selectTab(root, 1);
        PullLoadMoreRecyclerView popular = root.findViewById(R.id.rv_popular_stickers);
        // The popular container shows once its answer has arrived.
        TestSupport.waitFor(() -> root.findViewById(R.id.ll_popular).getVisibility() == View.VISIBLE);
        // The count for the default period, compared below with the count after switching to 30
        // days.
        int week = count(popular);
        MaterialSpinner days = root.findViewById(R.id.sp_popular);
        // A down and up touch on the spinner opens its drop-down list.
        tap(days);
        ListView menu = days.getListView();
        assertEquals("30 days", ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
        menu.performItemClick(null, 0, 0);
        // Choosing 30 days hides the popular container until the new answer arrives.
        assertEquals(View.GONE, root.findViewById(R.id.ll_popular).getVisibility());
        TestSupport.waitFor(() -> root.findViewById(R.id.ll_popular).getVisibility() == View.VISIBLE);
        // seeded downloads 10 and 20 days ago count for 30 days only
        assertTrue(week > 0 && count(popular) > week);

        selectTab(root, 2);
        PullLoadMoreRecyclerView recent = root.findViewById(R.id.rv_recently_stickers);
        // The recent tab hides both the all grid and the popular container and shows its own first
        // page of 40.
        TestSupport.waitFor(() -> recent.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_popular).getVisibility());
        assertEquals(40, count(recent));
    }

    @Test
    public void tapDownloadsStickerOntoArtboardAndUsedListsIt() throws Exception {
        View root = openStickers();
        // Only three tabs exist before any sticker has been used.
        assertEquals(3, ((SegmentTabLayout) root.findViewById(R.id.tl_stickers)).getTabCount());
        selectTab(root, 2);
        PullLoadMoreRecyclerView recent = root.findViewById(R.id.rv_recently_stickers);
        TestSupport.waitFor(() -> recent.getVisibility() == View.VISIBLE && count(recent) > 0);
        ViewGroup artboard = editor.findViewById(R.id.fl_img_sticker);
        int before = artboard.getChildCount();
        tapItem(recent.getRecyclerView(), 0);
        // The tap downloads st31.png and adds exactly one view to the sticker frame.
        TestSupport.waitFor(() -> artboard.getChildCount() == before + 1);
        // recent = newest first: sticker 31 was created last
        File used = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + editor.getPackageName() + "/.Stickers/st31.png");
        assertTrue(used.length() > 0);
        // Placing the sticker also closes the overlay that holds the panel.
        assertEquals(View.GONE, editor.findViewById(R.id.fl_overlay_frag).getVisibility());
        assertTrue(artboard.getChildAt(before) instanceof ImageStickerView);

        View again = openStickers();
        // Reopening the panel shows a fourth tab for used stickers, listing the one downloaded
        // file.
        assertEquals(4, ((SegmentTabLayout) again.findViewById(R.id.tl_stickers)).getTabCount());
        selectTab(again, 3);
        RecyclerView usedList = again.findViewById(R.id.rv_used_stickers);
        assertEquals(View.VISIBLE, usedList.getVisibility());
        assertEquals(1, usedList.getAdapter().getItemCount());
        // a sticker kept since is listed once the host refreshes the list
        File kept = new File(used.getParentFile(), "kept.png");
        // A second file copied next to it appears only after refreshList is called on the
        // fragment.
        Files.copy(used.toPath(), kept.toPath());
        ((StickersFrag) editor.getSupportFragmentManager().findFragmentById(R.id.fl_overlay_frag)).refreshList();
        assertEquals(2, usedList.getAdapter().getItemCount());
        tapItem(usedList, 0);
        // the kept file is used at once, without a download
        assertEquals(before + 2, artboard.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void searchSuggestsFindsByTagAndShowsNoResult() throws Exception {
        View root = openStickers();
        root.findViewById(R.id.tb_search).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_search).getVisibility());
        EditText search = root.findViewById(R.id.et_search);
        RecyclerView suggestions = root.findViewById(R.id.search_suggestion);
        PullLoadMoreRecyclerView results = root.findViewById(R.id.rv_search_stickers);

        search.setText("i");
        // With one letter typed, the suggestion list stays hidden.
        assertEquals(View.GONE, suggestions.getVisibility());
        // "ir": bird, birthday, fire (at most three)
        search.setText("ir");
        // Idling lets the suggestion rows lay out before they are searched for "bird".
        layout();
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(3, suggestions.getAdapter().getItemCount());
        View bird = null;
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            View row = suggestions.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_suggestion)).getText().toString().equals("bird")) bird = row;
        }
        // Picking a suggestion fills the box, hides the suggestions and shows four results for
        // bird.
        bird.performClick();
        assertEquals("bird", search.getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(4, count(results));

        search.setText("unicorn");
        // A term with no match shows the no-result panel and leaves the results empty.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_no_result_found).getVisibility());
        assertEquals(0, count(results));
        search.setText("cat");
        // The IME search action runs the search for cat, which gives six results.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, root.findViewById(R.id.ll_no_result_found).getVisibility());
        assertEquals(6, count(results));

        root.findViewById(R.id.tb_back).performClick();
        // Back from search returns to the main layout and hides the search layout.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_search).getVisibility());
    }

    @Test
    public void retryPanelWhileServerUnreachable() throws Exception {
        // The shared ApiClient.retrofit is swapped out and restored in finally, so later requests
        // and tests get the real client back.
        Retrofit kept = ApiClient.retrofit;
        // the API URL's client, whose calls all fail as with no server there
        ApiClient.retrofit = new Retrofit.Builder().baseUrl(ApiController.getApiUrl()).client(new OkHttpClient.Builder()
                .addInterceptor(chain -> { throw new IOException("unreachable"); }).build())
                .addConverterFactory(GsonConverterFactory.create()).build();
        try {
            editor.findViewById(R.id.tab_stickers).performClick();
            // The panel is looked up repeatedly because the fragment's view may not exist yet when
            // the failures come back.
            TestSupport.waitFor(() -> editor.findViewById(R.id.i_no_internet) != null
                    && editor.findViewById(R.id.i_no_internet).getVisibility() == View.VISIBLE);
        } finally {
            ApiClient.retrofit = kept;
        }
        View panel = editor.findViewById(R.id.i_no_internet);
        View retry = editor.findViewById(R.id.btn_retry);
        View progress = editor.findViewById(R.id.bgd_progressBar);

        ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // With both networks reported disconnected, retry hides its button and shows the progress
        // bar. Two seconds of looper time then bring back the panel and the button.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, offline(ConnectivityManager.TYPE_MOBILE));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, offline(ConnectivityManager.TYPE_WIFI));
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        // Restoring the saved NetworkInfo objects lets the next retry reach the server and hide
        // the panel.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, panel.getVisibility());
        PullLoadMoreRecyclerView all = editor.findViewById(R.id.rv_all_stickers);
        TestSupport.waitFor(() -> all.getVisibility() == View.VISIBLE);
        assertEquals(40, count(all));
        // the retry set the screen up again: the grid's spacing is not doubled
        assertEquals(1, all.getRecyclerView().getItemDecorationCount());
    }

    @Test
    public void leavingWhileRetryWaitsIsSafe() throws Exception {
        View root = openStickers();
        ((StickersFrag) editor.getSupportFragmentManager().findFragmentById(R.id.fl_overlay_frag)).showNoNetworkWg();
        root.findViewById(R.id.btn_retry).performClick();
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, editor.findViewById(R.id.fl_overlay_frag).getVisibility());
    }

    private View openStickers() throws InterruptedException {
        editor.findViewById(R.id.tab_stickers).performClick();
        // all three lists answered: a list closed before its answers would crash (StickersFrag reads getContext())
        TestSupport.waitFor(() -> editor.findViewById(R.id.rv_all_stickers) != null
                && editor.findViewById(R.id.rv_all_stickers).getVisibility() == View.VISIBLE
                && ((PullLoadMoreRecyclerView) editor.findViewById(R.id.rv_popular_stickers)).getRecyclerView().getAdapter() != null
                && ((PullLoadMoreRecyclerView) editor.findViewById(R.id.rv_recently_stickers)).getRecyclerView().getAdapter() != null);
        // A 100 ms idle lets the grids lay out before the fragment's view is returned.
        layout();
        return editor.getSupportFragmentManager().findFragmentById(R.id.fl_overlay_frag).getView();
    }

    private void selectTab(View root, int position) {
        SegmentTabLayout tabs = root.findViewById(R.id.tl_stickers);
        ((View) tabs.getTitleView(position).getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(PullLoadMoreRecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getRecyclerView().getAdapter();
        // A grid with no adapter counts as 0; for example, the search results before any search.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void tapItem(RecyclerView list, int position) {
        // Laying out first creates holders for the visible positions; a position off screen has no
        // holder and throws NullPointerException.
        layout();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void tap(View view) {
        long t = System.currentTimeMillis();
        // A touch down and up at (5, 5), 50 ms apart in event time, for views that react to touch
        // events.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void layout() {
        // Moves the main looper's clock on by 100 ms and runs the work due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static NetworkInfo offline(int type) {
        // A DISCONNECTED NetworkInfo of the given type, with subtype 0 and marked available.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                NetworkInfo.State.DISCONNECTED);
    }
}
