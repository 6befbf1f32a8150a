package com.quaronor.bestwordgame;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.find.words.letters.puzzle.crosswords.R;
import com.quaronor.bestwordgame.utils.AppController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: coins for the rewarded ad from the media button, its 10-minute limit, offline. */
public class RewardedAdTest extends AppTest {

    /**
     * Ten minutes in milliseconds: 600000.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000L;

    @Test
    public void mediaButtonGivesTenCoinsThenTheLimitNotice() {
        launch();
        Dialog reward = askForCoins();
        assertFalse(reward.isShowing());
        // The starting 10 coins plus the reward's 10 give 20, both on screen and in score_en.
        assertEquals("20", score());
        assertEquals(20, AppController.getPrefs().getInt("score_en", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(+10)"));
        long saved = AppController.getPrefs().getLong("reward_time", 0);
        // reward_time holds the grant time in milliseconds and must lie within a minute of the
        // test's clock.
        assertTrue(Math.abs(Calendar.getInstance().getTimeInMillis() - saved) < 60000);

        askForCoins();
        // A second request right away falls inside the ten minutes, so the limit message shows and
        // the score stays at 20.
        assertEquals(text(R.string.rew_limit_min_mess), message(ShadowDialog.getLatestDialog()));
        assertEquals("20", score());
    }

    @Test
    public void offlineGetsTheNoConnectionNotice() {
        launch();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog reward = askForCoins();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice is a different dialog from the reward dialog, with an ok_btn and no msg view,
        // so it is not the limit dialog.
        assertTrue(notice != reward && notice.isShowing());
        assertTrue(notice.findViewById(R.id.ok_btn) != null && notice.findViewById(R.id.msg) == null);
        assertEquals("10", score());
        // No reward_time is written when offline, so the ten-minute limit does not start.
        assertFalse(AppController.getPrefs().contains("reward_time"));
    }

    /** Rule: the ad is offered again only once more than 10 minutes have passed. */
    @Test
    public void limitEndsJustAfterTenMinutes() {
        launch();
        long now = Calendar.getInstance().getTimeInMillis();
        // Here 598000 ms have passed, 2 s short of the limit, so the limit message shows and no
        // coins are added.
        AppController.getPrefs().edit().putLong("reward_time", now - TEN_MINUTES + 2000).commit();
        askForCoins();
        assertEquals(text(R.string.rew_limit_min_mess), message(ShadowDialog.getLatestDialog()));
        assertEquals("10", score());

        // Here 602000 ms have passed, so the reward is granted and the score goes from 10 to 20.
        AppController.getPrefs().edit().putLong("reward_time", now - TEN_MINUTES - 2000).commit();
        askForCoins();
        assertEquals("20", score());
    }

    /** Media button, then "receive" in the reward dialog; returns that dialog. */
    private Dialog askForCoins() {
        activity.findViewById(R.id.media_button).performClick();
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.reward_receive).performClick();
        // idle(1) runs before returning, so the callers' checks see the dialog, the toast and the
        // score as they are after the tap.
        idle(1);
        return reward;
    }

    private String score() {
        return ((TextView) activity.findViewById(R.id.score)).getText().toString();
    }

    private String text(int id) {
        return activity.getString(id);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
    }
}
