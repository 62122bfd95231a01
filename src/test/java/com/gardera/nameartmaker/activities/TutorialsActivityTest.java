/*
 * Tests of the tutorials grid. In the first test the activity's playlist request is answered, the
 * grid fills, and tile heights follow each video's thumbnail. Tapping a tile starts an ACTION_VIEW
 * intent for that video's watch URL. In the second test the request is sent to a port with nothing
 * listening, and an empty list is handed to setTutorials to check the "coming soon" state.
 */
package com.gardera.nameartmaker.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.TestSupport;
import com.gardera.nameartmaker.api.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialsActivityTest {

    @Before
    public void reachStandIn() throws Exception {
        // Runs before each test, so both tests start with it.
        TestSupport.startServer();
    }

    @Test
    public void playlistFillsGridAndTapOpensVideo() throws Exception {
        // the shared Retrofit client was last built for another host
        ApiClient.getApiClient("http://127.0.0.1:1/");
        TutorialsActivity activity = Robolectric.buildActivity(TutorialsActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The playlist arrives asynchronously; the adapter is only set once the answer has been
        // handled.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.i_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_coming_soon).getVisibility());
        // the third video has no maxres thumbnail: its tile takes the high one's 4:3
        ViewGroup.LayoutParams third = grid.findViewHolderForAdapterPosition(2).itemView.getLayoutParams();
        // Each tile takes its height from its thumbnail's width and height: a 480 by 360 thumbnail
        // gives height = width × 360 / 480, so a 480 px wide tile is 360 px tall.
        assertEquals(third.width * 360 / 480, third.height);

        // Moves the main looper's clock on by 100 ms before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 1 is the second video, and its watch URL carries that video's id.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=tutVideo002", video.getDataString());
    }

    @Test
    public void emptyPlaylistShowsComingSoon() throws Exception {
        // the stand-in's playlist for the app's fixed id is not empty: the request goes nowhere and
        // the empty answer is handed in directly
        String kept = System.getProperty("youtube.api.url");
        int port;
        // Port 0 asks the system for a free port; the socket is closed at once, so nothing listens
        // there and the request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("youtube.api.url", "http://127.0.0.1:" + port + "/");
        TutorialsActivity activity;
        try {
            activity = Robolectric.buildActivity(TutorialsActivity.class).setup().get();
        } finally {
            System.setProperty("youtube.api.url", kept);
        }
        // An empty list must show "coming soon", hide the loading view and leave the grid without
        // an adapter.
        activity.setTutorials(new ArrayList<>());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_coming_soon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.i_loading).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
    }
}
