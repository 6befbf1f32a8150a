/*
 * Tests the rate prompt opened from the menu's rate button, and the launch count in launch_mode
 * that decides when the prompt comes up on its own. relaunch destroys the activity and calls
 * resetAppState before launching again, so each launch sees the preferences left by the one
 * before. The can_rate and dont_rate flags are read straight from the shared preferences.
 */
package com.quaronor.bestwordgame;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.find.words.letters.puzzle.crosswords.R;
import com.quaronor.bestwordgame.utils.AppController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11 from the menu, and the launch counter that arms the rate prompt. */
public class RatePromptTest extends AppTest {

    @Test
    public void rateNowOpensTheStorePage() {
        launch();
        // The first launch shows the rules dialog, which is closed before the menu's rate button
        // is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_rules).performClick();
        activity.findViewById(R.id.rate_button).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_now).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent points at the app's own package id.
        assertEquals("market://details?id=com.find.words.letters.puzzle.crosswords", store.getDataString());
        assertFalse(rate.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.backgr).getVisibility());
        // Rating now sets dont_rate and clears can_rate, so the prompt is not armed again.
        assertTrue(prefs().getBoolean("dont_rate", false));
        assertFalse(prefs().getBoolean("can_rate", true));
    }

    /** Rule: every third launch arms the prompt, the next launch shows it, "never" ends it. */
    @Test
    public void everyThirdLaunchArmsThePromptUntilNever() throws Exception {
        launch();
        assertEquals(1, prefs().getInt("launch_mode", 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.close_rules).performClick();
        relaunch();
        assertEquals(2, prefs().getInt("launch_mode", 0));
        // Trace: launch 1 stores mode 1, launch 2 stores mode 2 with can_rate still false, and
        // launch 3, a multiple of three, sets can_rate.
        assertFalse(prefs().getBoolean("can_rate", false));
        relaunch();
        assertEquals(3, prefs().getInt("launch_mode", 0));
        assertTrue(prefs().getBoolean("can_rate", false));
        // At launch 3 the latest dialog has no rate_now view, so the rate dialog is armed but not
        // yet shown.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_now));

        relaunch();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Launch 4 shows the prompt and clears can_rate in the same start.
        assertEquals(4, prefs().getInt("launch_mode", 0));
        assertFalse(prefs().getBoolean("can_rate", true));
        // The cancel button is the "never" choice: it sets dont_rate.
        rate.findViewById(R.id.rate_cancel).performClick();
        assertTrue(prefs().getBoolean("dont_rate", false));

        relaunch();
        relaunch();
        // Launch 6 is again a multiple of three, but with dont_rate set the prompt is not armed.
        assertEquals(6, prefs().getInt("launch_mode", 0));
        assertFalse(prefs().getBoolean("can_rate", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The app is closed and started again in a new process; its storage stays. */
    private void relaunch() throws Exception {
        // The old activity is fully torn down before the reset and the next launch, as when a
        // closed app is started again.
        controller.pause().stop().destroy();
        resetAppState();
        launch();
    }

    private static SharedPreferences prefs() {
        return AppController.getPrefs();
    }
}
