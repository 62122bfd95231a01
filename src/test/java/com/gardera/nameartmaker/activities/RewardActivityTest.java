/*
 * Tests of the rewarded-video unlock screen. It is opened with "title" and "msg" extras. With no
 * ad filled it offers Try again, and each retry shows the progress bar until the load fails again.
 * Once a RewardItem is handed to the ad instance through fillForTest, Watch appears, and watching
 * unlocks only the category named by the title for one day: the time is stored in
 * "BlockedResources" at minute precision and the DataHolderClass rewarded flag is set.
 */
package com.gardera.nameartmaker.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.holders.DataHolderClass;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    /**
     * The title extra picks both the heading and, after a reward, the category to unlock.
     */
    private static RewardActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class)
                .putExtra("title", title).putExtra("msg", "Watch a video to unlock");
        return Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
    }

    @Test
    public void noFillOffersTryAgainAndCloseLeaves() {
        RewardActivity reward = open("Stickers");
        View tryAgain = reward.findViewById(R.id.tv_tryAgain), progress = reward.findViewById(R.id.bgd_progressBar);
        assertEquals("Stickers", ((TextView) reward.findViewById(R.id.tv_title)).getText().toString());
        // With no fill the screen opens on Try again, with no progress bar and no Watch button.
        assertEquals(View.VISIBLE, tryAgain.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, reward.findViewById(R.id.tvWatch).getVisibility());

        tryAgain.performClick();
        assertEquals(View.GONE, tryAgain.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Running the queued main-looper work lets the retry fail, which brings Try again back.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, tryAgain.getVisibility());

        // Back does not close the screen; only the close button finishes it.
        reward.onBackPressed();
        assertFalse(reward.isFinishing());
        reward.findViewById(R.id.tv_close).performClick();
        assertTrue(reward.isFinishing());
    }

    @Test
    public void completedRewardUnlocksNamedCategoryForADay() throws Exception {
        // The flag lives on a shared instance, so it is cleared first and the later true can only
        // come from this reward.
        DataHolderClass.getInstance().setRewarded(false);
        // The locked-backgrounds title is what maps the reward to the "backgroundsAddTime" key.
        RewardActivity reward = open(RuntimeEnvironment.getApplication().getString(R.string.TITLE_BACKGROUNDS_LOCKED));
        View watch = reward.findViewById(R.id.tvWatch), tryAgain = reward.findViewById(R.id.tv_tryAgain);
        tryAgain.performClick();
        MobileAds.getRewardedVideoAdInstance(reward).fillForTest(new RewardItem());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, watch.getVisibility());
        assertEquals(View.GONE, tryAgain.getVisibility());
        assertEquals(View.GONE, reward.findViewById(R.id.bgd_progressBar).getVisibility());

        long before = System.currentTimeMillis();
        watch.performClick();
        SharedPreferences blocked = reward.getSharedPreferences("BlockedResources", 0);
        // The stored time has only minutes, so up to 59 999 ms of the day can be lost when it is
        // written.
        long until = new SimpleDateFormat("yyyy:MM:dd:HH:mm").parse(blocked.getString("backgroundsAddTime", "")).getTime();
        long day = 24 * 60 * 60 * 1000L;
        // With T taken before the click, the stored time must lie after T + 86 400 000 − 60 000
        // and no later than now plus a day.
        assertTrue(until > before + day - 60000 && until <= System.currentTimeMillis() + day);
        // Only the named category is unlocked; the stickers key stays unset.
        assertNull(blocked.getString("stickersAddTime", null));
        assertTrue(DataHolderClass.getInstance().isRewarded());
        assertTrue(reward.isFinishing());
    }
}
