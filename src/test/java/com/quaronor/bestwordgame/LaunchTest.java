/*
 * Robolectric tests that drive MainActivity through its lifecycle and check what the start of the
 * app shows and stores. One test runs the app twice against the same preferences. The first run
 * must show the logo letters, the menu bar, 10 coins and the rules dialog, and store launch_mode
 * 1. The second run must raise launch_mode to 2 and add no dialog. Another test clears the
 * preferences before each create and reads back the language index chosen from the default Locale,
 * and a third reads the private consentForm field by reflection and scans the "TAG" log for the
 * status line.
 */
package com.quaronor.bestwordgame;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.find.words.letters.puzzle.crosswords.R;
import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start of the app: menu intro, first-launch rules, language from the locale, consent. */
public class LaunchTest extends AppTest {

    /**
     * The five logo image views, checked together once the intro has run.
     */
    private static final int[] LOGO = {R.id.imgView_logoW, R.id.imgView_logoO, R.id.imgView_logoR,
            R.id.imgView_logoD, R.id.imgView_logoS};

    @Test
    public void introCoinsCompletionAndRulesOnFirstLaunchOnly() throws Exception {
        // Before the window shows, the intro has hidden the logo bar and not yet shown a letter.
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // Created, started and resumed but not yet visible, so the state the intro sets up can be
        // seen before it plays.
        activity = controller.get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgView_logoW).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.up_menu_main).getVisibility());

        controller.visible();
        // Only after visible() and idle(3) is every logo letter expected to be visible, together
        // with the menu bar and the rellay1 layout.
        idle(3);
        for (int id : LOGO) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.up_menu_main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rellay1).getVisibility());
        // A fresh install starts with a score of "10" and "0% completed" progress.
        assertEquals("10", ((TextView) activity.findViewById(R.id.score)).getText().toString());
        assertEquals("0% completed", ((TextView) activity.findViewById(R.id.progress_button)).getText().toString());

        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        assertNotNull(rules.findViewById(R.id.vp_rules));
        // The first launch stores launch_mode 1, the value under which the rules dialog appears.
        assertEquals(1, AppController.getPrefs().getInt("launch_mode", 0));

        // A new process with the same preferences: the intro runs, the rules do not come back.
        rules.dismiss();
        controller.pause().stop().destroy();
        resetAppState();
        // Counting the dialogs shown so far lets the check below catch any new dialog, the rules
        // included, without needing to know which one it would be.
        int dialogs = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgView_logoS).getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Each launch raises launch_mode by one, so the second start stores 2.
        assertEquals(2, AppController.getPrefs().getInt("launch_mode", 0));
    }

    @Test
    public void firstStartTakesLanguageFromLocale() {
        // The default Locale is shared by the whole JVM, so it is restored in finally to keep
        // later tests from running in Japanese or German.
        Locale saved = Locale.getDefault();
        try {
            // The stored index follows the locale: Germany gives 1 and "de", Ukrainian in Ukraine
            // gives 4 and "ru", and Japan, with no match, falls back to 0 and "en".
            assertEquals(1, firstStartIn(Locale.GERMANY));
            assertEquals("de", GameSettings.language);
            assertEquals(4, firstStartIn(new Locale("uk", "UA")));
            assertEquals("ru", GameSettings.language);
            assertEquals(0, firstStartIn(Locale.JAPAN));
            assertEquals("en", GameSettings.language);
        } finally {
            Locale.setDefault(saved);
        }
    }

    /**
     * Clears all preferences so that create() counts as a first start, sets the locale, and
     * returns the stored "language" index, or -1 if create() stored none.
     */
    private int firstStartIn(Locale locale) {
        AppController.getPrefs().edit().clear().commit();
        Locale.setDefault(locale);
        Robolectric.buildActivity(MainActivity.class).create();
        return AppController.getPrefs().getInt("language", -1);
    }

    @Test
    public void consentFormAndPlayServicesCheckRunAtStart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // The stand-in reports an unknown status in the EEA, so the app builds (and loads) its form.
        Field form = MainActivity.class.getDeclaredField("consentForm");
        form.setAccessible(true);
        assertNotNull(form.get(main));
        boolean checked = false;
        // The |= keeps any earlier match, so the status line may be anywhere among the log items
        // for that tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            checked |= item.msg.equals("AppController checkGooglePlayServices status 0");
        }
        assertTrue(checked);
    }
}
