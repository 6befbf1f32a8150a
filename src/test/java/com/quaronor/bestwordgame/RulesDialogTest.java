/*
 * Opens the rules dialog from the menu's Rules button and steps its ViewPager by advancing the
 * main looper's clock. Page 0 must show a nine-letter demo. On page 1 a word demo fills one slot
 * every 500 ms, and its list must be empty after leaving the page mid-run. Finally the close
 * button must dismiss the dialog. texts flattens a view tree into its TextView texts in
 * depth-first child order, and that order is what the list assertions compare.
 */
package com.quaronor.bestwordgame;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.find.words.letters.puzzle.crosswords.R;
import com.quaronor.bestwordgame.utils.AppController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The rules dialog from the menu's Rules button: its pages, the two demos and the close button. */
public class RulesDialogTest extends AppTest {

    @Test
    public void threePagesWithLetterAndWordDemosThenClose() {
        // With launch_mode already 1, this launch counts as a second start, so no rules dialog
        // opens on its own and the latest dialog is the one from the button.
        AppController.getPrefs().edit().putInt("launch_mode", 1).commit();
        launch();
        activity.findViewById(R.id.rules_button).performClick();
        // idleFor runs only the tasks due within the given time, so each step of the demo can be
        // checked between its delays.
        idleMillis(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(R.id.vp_rules);
        assertEquals(3, pager.getAdapter().getCount());

        // Pages are found by tag, so this relies on each page view being tagged with its position.
        View letters = pager.findViewWithTag(0).findViewById(R.id.rules_chars);
        assertEquals(Arrays.asList("O", "R", "D", "C", "W", "S", "O", "O", "L"), texts(letters));

        pager.setCurrentItem(1);
        idleMillis(100);
        View words = pager.findViewWithTag(1).findViewById(R.id.rules_rw_pw_arr);
        // Three numbered slots, shown from 3 down to 1, start as blanks of 4, 4 and 5 underscores,
        // followed by two empty texts.
        assertEquals(Arrays.asList("3.", "____", "2.", "____", "1.", "_____", "", ""), texts(words));
        idleMillis(500);
        // After 500 ms, 1000 ms and 1500 ms the slots fill from the bottom up: WORDS, then BEST,
        // then GAME.
        assertEquals(Arrays.asList("3.", "____", "2.", "____", "1.", "WORDS", "", ""), texts(words));
        idleMillis(500);
        assertEquals(Arrays.asList("3.", "____", "2.", "BEST", "1.", "WORDS", "", ""), texts(words));
        idleMillis(500);
        assertEquals(Arrays.asList("3.", "GAME", "2.", "BEST", "1.", "WORDS", "", ""), texts(words));

        // The letters start again as nine; back to them while the word demo is still running,
        // the word demo's later steps are dropped with its list.
        pager.setCurrentItem(0);
        idleMillis(100);
        pager.setCurrentItem(1);
        idleMillis(500);
        pager.setCurrentItem(0);
        // The pager returns to page 0 500 ms into a fresh demo run, and 1500 ms are then allowed
        // for any steps still pending.
        idleMillis(1500);
        assertEquals(9, ((RecyclerView) letters).getAdapter().getItemCount());
        assertEquals(Arrays.asList(), texts(words));

        dialog.findViewById(R.id.close_rules).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void idleMillis(long millis) {
        // Advances the shadow main looper's clock by exactly millis and runs what falls due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Views that are neither a TextView nor a ViewGroup add nothing, so only texts take part in
     * the comparison.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
