/*
 * Each test closes the rules dialog, opens newbie level 1 and then advances the main looper clock
 * in whole seconds. Between steps it checks the flags in AdState and GameSettings and counts exact
 * YandexMetrica log messages. A swipe is one gesture over the 3x3 grid: every event shares the
 * gesture's down time, and each event lands at the centre of a cell.
 */
package com.quaronor.bestwordgame;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.find.words.letters.puzzle.crosswords.R;
import com.quaronor.bestwordgame.utils.AdState;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 10 and 11 in play (newbie level 1): the game interstitial when due, the win interstitial
 * between levels, and the rate prompt offered by the win dialog.
 */
public class InPlayTest extends AppTest {

    @Test
    public void gameInterstitialWaitsForFortySecondsAndAnIdleBoard() {
        launch();
        openNewbieLevel1();
        // After 40 seconds, the ad is marked as showing, but no display is reported yet and no
        // timer_ preference is saved.
        idle(40);
        assertTrue(AdState.isShowing);
        assertEquals(0, count("INTER_DISPLAYED"));
        assertFalse(AppController.getPrefs().contains("timer_newbie_1_en"));

        // A swipe resets the wait: 5 idle seconds are not enough for the display, 7 are.
        swipe(0, 1);
        idle(5);
        assertEquals(0, count("INTER_DISPLAYED"));
        idle(2);
        assertEquals(1, count("INTER_DISPLAYED"));
        assertEquals(1, count("INTER_CLOSED"));
        assertFalse(AdState.isShowing);
        // After closing, another interstitial is loaded again.
        assertTrue(activity.getInterstitialAd().isLoaded());
        assertTrue(AppController.getPrefs().contains("timer_newbie_1_en"));
        TextView time = activity.findViewById(R.id.time);
        // Clearing the time text shows whether the timer writes it again within one second.
        time.setText("");
        idle(1);
        assertFalse("the timer ticks again after the ad", time.getText().toString().isEmpty());
    }

    @Test
    public void winInterstitialOpensWithTheNextLevel() {
        launch();
        openNewbieLevel1();
        Dialog win = winLevel1();
        // isWin is set by the win and is cleared once the win interstitial closes.
        assertTrue(GameSettings.isWin);
        idle(40);
        // Before OK is pressed, no win interstitial appears, even after 40 seconds.
        assertEquals(0, count("INTER_WIN_DISPLAYED"));

        win.findViewById(R.id.ok_btn).performClick();
        idle(1);
        assertEquals(1, count("INTER_WIN_DISPLAYED"));
        assertEquals(1, count("INTER_WIN_CLOSED"));
        assertFalse(GameSettings.isWin);
        // The level text shows level 2 once the interstitial has closed.
        assertTrue(levelText().contains(" 2 "));
    }

    @Test
    public void winDialogOffersTheRatePromptPastFiveLevels() {
        launch();
        openNewbieLevel1();
        // commit writes the preferences synchronously before the win; a value of 6 completed
        // levels is past five.
        AppController.getPrefs().edit().putBoolean("can_rate", true).putFloat("compl_lev_en", 6).commit();
        Dialog win = winLevel1();
        win.findViewById(R.id.ok_btn).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The rate prompt opens on top, and the win dialog is still showing.
        assertTrue(rate != win && rate.isShowing() && win.isShowing());
        // Once offered, can_rate is turned off.
        assertFalse(AppController.getPrefs().getBoolean("can_rate", true));

        rate.findViewById(R.id.rate_later).performClick();
        idle(1);
        // "Later" closes both dialogs and moves on to the next level.
        assertFalse(rate.isShowing() || win.isShowing());
        assertTrue(levelText().contains(" 2 "));
    }

    private Dialog winLevel1() {
        // The three rows of level 1: 0-1-2, 5-4-3 traced right to left, and 6-7-8.
        swipe(0, 1, 2);
        swipe(5, 4, 3);
        swipe(6, 7, 8);
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(win.isShowing() && win.findViewById(R.id.win_score) != null);
        return win;
    }

    private String levelText() {
        return ((TextView) activity.findViewById(R.id.level)).getText().toString();
    }

    private void openNewbieLevel1() {
        ShadowDialog.getLatestDialog().findViewById(R.id.close_rules).performClick();
        activity.findViewById(R.id.play_button).performClick();
        idle(1);
        RecyclerView groups = activity.findViewById(R.id.recyclerView);
        ((ViewGroup) groups.getChildAt(0).findViewById(R.id.group_levels)).getChildAt(0).performClick();
        idle(1);
    }

    /** Traces the 3x3 grid's cells (row * 3 + column) with one finger. */
    private void swipe(int... cells) {
        View grid = activity.findViewById(R.id.rv_chars);
        float size = grid.getWidth() / 3f;
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Every event of the swipe carries the same down time as its first event.
            touch(grid, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, start, cells[i], size);
        }
        touch(grid, MotionEvent.ACTION_UP, start, cells[cells.length - 1], size);
        // idle(0) runs the tasks that are already due, without advancing the clock.
        idle(0);
    }

    private static void touch(View grid, int action, long start, int cell, float size) {
        MotionEvent event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action,
                (cell % 3 + 0.5f) * size, (cell / 3 + 0.5f) * size, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int count(String event) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YandexMetrica")) {
            // This is an exact match, unlike the prefix match in AnalyticsTest.
            if (item.msg.equals("reportEvent " + event)) {
                n++;
            }
        }
        return n;
    }
}
