/*
 * Tests SettActivity as opened from the main menu's settings button. It covers the sound switch,
 * the privacy policy row, the language change that swaps the dictionary and restarts MainActivity,
 * the progress reset, and switch values that outlast a restart. openSettings builds the settings
 * activity from the intent the menu started, so a main activity must exist first. tap sends a raw
 * down and up touch to a row and then runs the main looper. The settings field keeps the
 * controller so a test can destroy the settings activity before restarting.
 */
package com.quaronor.bestwordgame;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.find.words.letters.puzzle.crosswords.R;
import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.activities.SettActivity;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the settings screen, and the settings kept across a restart. */
public class SettingsTest extends AppTest {

    /**
     * Set by openSettings; needed by switchesSurviveARestart to tear the settings activity down.
     */
    private ActivityController<SettActivity> settings;

    @Test
    public void soundSwitchAndPrivacyPolicy() {
        SettActivity sett = openSettings();
        // One click turns sound off, and both the stored "volume" flag and
        // GameSettings.soundEnabled must follow.
        sett.findViewById(R.id.switch_volume).performClick();
        assertFalse(AppController.getPrefs().getBoolean("volume", true));
        assertFalse(GameSettings.soundEnabled);

        tap(sett, R.id.policy);
        // The policy row asks for confirmation first; only dump_ok in that dialog starts the VIEW
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dump_ok).performClick();
        Intent policy = shadowOf(sett).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://privacy.puzzles.example/", policy.getDataString());
    }

    @Test
    public void languageChangeRestartsWithItsDictionary() throws Exception {
        SettActivity sett = openSettings();
        // The working dictionary lives in the app's private "data" directory and must exist once
        // the app has started.
        File dictionary = new File(sett.getDir("data", Context.MODE_PRIVATE), "json_dictionary.json");
        assertTrue(dictionary.exists());
        tap(sett, R.id.lang);
        // The choice with view id 101 stores language index 1, which maps to "de".
        ShadowDialog.getLatestDialog().findViewById(101).performClick();
        assertEquals(1, AppController.getPrefs().getInt("language", 0));
        // The old dictionary is deleted before the restart, so the next start has to write the new
        // language's dictionary.
        assertFalse(dictionary.exists());

        Intent restart = shadowOf(sett).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The new language reaches the restarted MainActivity as the languageToLoad extra.
        assertEquals("de", restart.getStringExtra("languageToLoad"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle(1);
        assertEquals("de", GameSettings.language);
        // Both sides go through the same comparison: the shipped dictionary_de.json is reparsed
        // through JSONObject and must equal the working file, so the working copy must hold that
        // dictionary's content.
        assertEquals(new JSONObject(AppController.readFile(main, "dictionary_de.json")).toString(),
                AppController.readFile(main, "json_dictionary.json"));
    }

    @Test
    public void progressResetClearsAllAndRestarts() {
        SettActivity sett = openSettings();
        // Seeds a score and a level state that the reset must wipe.
        AppController.getPrefs().edit().putInt("score_en", 50).putInt("state_newbie_2_en", 2).commit();
        File data = sett.getDir("data", Context.MODE_PRIVATE);
        // A subfolder holding a file, to check that the reset removes nested files as well.
        assertTrue(new File(data, "saves").mkdir());
        AppController.writeFile("{}", sett, "saves/progress.json");
        tap(sett, R.id.progr_dump);
        ShadowDialog.getLatestDialog().findViewById(R.id.dump_ok).performClick();

        // After the reset exactly one preference is left, launch_mode 1.
        assertEquals(1, AppController.getPrefs().getAll().size());
        assertEquals(1, AppController.getPrefs().getInt("launch_mode", 0));
        // Only the emptied saves folder remains in data, so json_dictionary.json is removed too.
        assertArrayEquals(new String[]{"saves"}, data.list());
        assertArrayEquals("files in a subfolder go too", new String[0], new File(data, "saves").list());
        Intent restart = shadowOf(sett).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The settings activity finishes after starting MainActivity.
        assertTrue(sett.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The restarted menu shows the fresh-install score of 10.
        assertEquals("10", ((TextView) main.findViewById(R.id.score)).getText().toString());
    }

    /** Rule: the sound and reset-button switches survive closing the app. */
    @Test
    public void switchesSurviveARestart() throws Exception {
        SettActivity sett = openSettings();
        sett.findViewById(R.id.switch_volume).performClick();
        sett.findViewById(R.id.switch_reset).performClick();
        // The settings activity goes first and the main one after, as when the user leaves the
        // app.
        settings.pause().stop().destroy();
        controller.pause().stop().destroy();

        resetAppState();
        launch();
        assertFalse(GameSettings.soundEnabled);
        sett = openSettings();
        assertFalse(((SwitchCompat) sett.findViewById(R.id.switch_volume)).isChecked());
        assertTrue(((SwitchCompat) sett.findViewById(R.id.switch_reset)).isChecked());
        // The reset-button switch is stored in res_butt as a View visibility constant: VISIBLE
        // when on, with GONE as the default read here.
        assertEquals(View.VISIBLE, AppController.getPrefs().getInt("res_butt", View.GONE));
    }

    /** From the main menu's settings button (launching the app first if needed). */
    private SettActivity openSettings() {
        // activity is null before the first launch and is destroyed after a restart's teardown;
        // either way the app is launched again.
        if (activity == null || activity.isDestroyed()) {
            launch();
        }
        activity.findViewById(R.id.sett_button).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The menu passes the current language index as langNum, 0 for English.
        assertEquals(0, open.getIntExtra("langNum", -1));
        settings = Robolectric.buildActivity(SettActivity.class, open).setup();
        return settings.get();
    }

    /** A press and release on a settings row. */
    private static void tap(SettActivity sett, int row) {
        View view = sett.findViewById(row);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share the same down time, and each is placed at (1, 1) within the row
            // with no meta keys.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 1, 1, 0);
            view.dispatchTouchEvent(event);
            // Each event is recycled after dispatch, returning it to the MotionEvent pool.
            event.recycle();
        }
        idle(1);
    }
}
