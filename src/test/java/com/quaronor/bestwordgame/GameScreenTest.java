/*
 * Plays the game screen through real views. Buttons are pressed with performClick, and words are
 * traced as MotionEvents dispatched to the centres of cells in the rv_chars grid. After every step
 * that posts work, settle idles the main looper. Results are read back from shared preferences,
 * from files in the app's data directory and from the text views of the word list. Each call to
 * level() parses the level again from the GameFragment's arguments. The preference keys word_,
 * state_, timer_best_ and the color map all use key(): the level name and number followed by
 * "_en".
 */
package com.quaronor.bestwordgame;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.find.words.letters.puzzle.crosswords.R;
import com.quaronor.bestwordgame.activities.SettActivity;
import com.quaronor.bestwordgame.fragments.GameFragment;
import com.quaronor.bestwordgame.model.LevelData;
import com.quaronor.bestwordgame.utils.AppController;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screen reached as a player reaches it (menu, Play, a level button), with the shipped
 * level files and dictionary: tracing words on the grid, winning, hints, reset and kept progress.
 * The screen is tall enough for the word list under the grid to be laid out.
 */
@Config(qualifiers = "w320dp-h900dp")
public class GameScreenTest extends AppTest {

    // ---- job 4: play ----

    @Test
    public void tracingALevelWordFindsItAndARepeatedWrongPathIsNoWord() throws Exception {
        launch();
        openLevel(0, 0);
        // Hashes are word paths in "-rc-rc" form; the first one is the path of the first word.
        String path = level().getHashes().get(0);

        trace(path);

        // After the word is found, its cells are exactly the coloured cells, with no others.
        assertEquals(cells(path), colors().keySet());
        assertEquals(level().getPendingWords().get(0), shownWords().get(0));
        // The second slot still shows only underscores because that word has not been found.
        assertTrue(shownWords().get(1).matches("_+"));
        // word_<key> counts the words found on this level.
        assertEquals(1, AppController.getPrefs().getInt("word_" + key(), 0));
        // Each found path is also stored in json_wdsHshsCmpl_<key>.json in the "data" directory,
        // as a JSON array of path strings.
        File found = new File(activity.getDir("data", Context.MODE_PRIVATE), "json_wdsHshsCmpl_" + key() + ".json");
        assertTrue(found.exists());
        assertEquals("[\"" + path + "\"]", AppController.readFile(activity, found.getName()));

        // On the 3x3 grid, the cells 10 and 20 are the letters at indices 3 and 6 (row * 3 +
        // column).
        String wrong = "-10-20";
        String text = "" + letter(3) + letter(6);
        trace(wrong);
        // The first wrong trace shows no toast; the toast appears only when the same wrong path is
        // traced a second time.
        assertNull(ShadowToast.getTextOfLatestToast());
        trace(wrong);
        // The toast text is the first string, a space, the traced letters, then the second string.
        assertEquals(activity.getString(R.string.toast_no_such_p1) + " " + text + activity.getString(R.string.toast_no_such_p2),
                ShadowToast.getTextOfLatestToast());
        // A wrong path does not change the found-word count.
        assertEquals(1, AppController.getPrefs().getInt("word_" + key(), 0));
    }

    // ---- grid rules: undo and locking ----

    @Test
    public void draggingBackUndoesTheLastLetterAndFoundCellsAreLocked() throws Exception {
        launch();
        openLevel(0, 0);
        // row 0 is the first word: a detour down to 11 and back onto 01 drops the 11
        down(0, 0);
        // Moving onto 01 and then 11 makes the path 00-01-11; on a 3-wide grid, cell 11 is letter
        // index 4.
        move(0, 1);
        move(1, 1);
        assertEquals("" + letter(0) + letter(1) + letter(4), tappedWord());
        // Going back onto the cell before the last removes the last letter instead of adding 01 a
        // second time.
        move(0, 1);
        assertEquals("" + letter(0) + letter(1), tappedWord());
        move(0, 2);
        up(0, 2);

        // The corrected path 00-01-02 is taken as the first word.
        assertEquals(1, AppController.getPrefs().getInt("word_" + key(), 0));
        assertEquals(cells(level().getHashes().get(0)), colors().keySet());

        // a found cell neither starts a word nor joins one
        down(0, 1);
        // Pressing a cell that is already found starts no word, so the tapped word stays empty.
        assertEquals("", tappedWord());
        up(0, 1);
        // The trace starts at 12 (letter 5), and moving onto the found cell 02 adds nothing.
        down(1, 2);
        move(0, 2);
        assertEquals("" + letter(5), tappedWord());
        move(1, 1);
        move(1, 0);
        up(1, 0);
        // Continuing from 12 through 11 to 10 finds a second word.
        assertEquals(2, AppController.getPrefs().getInt("word_" + key(), 0));
    }

    // ---- job 5: win ----

    @Test
    public void theLastWordWinsACoinAndOkOpensTheNextLevel() throws Exception {
        launch();
        openLevel(0, 0);
        // With fresh preferences, the balance starts at 10 coins.
        assertEquals(10, activity.getCoins());

        traceAll();

        // The first win of a level pays exactly one coin.
        assertEquals(11, activity.getCoins());
        assertTrue(AppController.getPrefs().contains("timer_best_newbie_1_en"));
        // Winning sets this level's state to 2 and the next level's state to 1; the bookkeeping
        // test shows that an untouched level stays at 0.
        assertEquals(2, AppController.getPrefs().getInt("state_newbie_1_en", 0));
        assertEquals(1, AppController.getPrefs().getInt("state_newbie_2_en", 0));
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(win.isShowing());
        // The win score text starts with two spaces before "+ 1".
        assertEquals("  + 1", ((TextView) win.findViewById(R.id.win_score)).getText().toString());

        win.findViewById(R.id.ok_btn).performClick();
        // settle covers the 150 ms close of the win dialog and the transaction that opens the next
        // level.
        settle();

        assertFalse(win.isShowing());
        assertEquals(2, level().getNumber());
    }

    @Test
    public void winningTheLastLevelOfAGroupCongratulatesAndOpensTheNextGroup() throws Exception {
        // as the ninth newbie win leaves it
        AppController.getPrefs().edit().putInt("state_newbie_10_en", 1).apply();
        launch();
        // Index 9 of the first group is level 10, the last level of the newbie group.
        openLevel(0, 9);
        assertEquals(10, level().getNumber());

        traceAll();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        settle();

        Dialog congrats = ShadowDialog.getLatestDialog();
        assertTrue(congrats.isShowing());
        assertNotNull(congrats.findViewById(R.id.text_congr));
        // Winning the last newbie level opens pupil level 1.
        assertEquals(1, AppController.getPrefs().getInt("state_pupil_1_en", 0));
        // After the congratulations dialog appears, the fragment tagged FRAGMENT_2 is present.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_2"));
        congrats.findViewById(R.id.ok_btn).performClick();
        // The first button of the second group opens a pupil level, which is shown by the
        // difficulty argument.
        levelButton(1, 0).performClick();
        settle();
        assertEquals("pupil", game().getArguments().getString("difficulty"));
    }

    // ---- win bookkeeping: coin once, best time, unlocking ----

    @Test
    public void winningAgainPaysNoCoinAndTheBestTimeKeepsTheSmaller() throws Exception {
        // res_butt set to VISIBLE makes the reset button appear. A best time of one hour
        // (3,600,000 ms) is stored so that the first win must replace it.
        AppController.getPrefs().edit()
                .putInt("res_butt", View.VISIBLE)
                .putLong("timer_best_newbie_1_en", 3_600_000L)
                .apply();
        launch();
        openLevel(0, 0);
        traceAll();
        assertEquals(11, activity.getCoins());
        long best = AppController.getPrefs().getLong("timer_best_newbie_1_en", 0);
        // A real play takes far less than an hour, so the stored best is replaced.
        assertTrue("best " + best, best < 3_600_000L);

        // the player stays on the board (Back closes the win dialog), resets and solves it again
        ShadowDialog.getLatestDialog().cancel();
        // a best time no replay can beat
        AppController.getPrefs().edit().putLong("timer_best_newbie_1_en", 1L).apply();
        // Reset clears the found words, so the same level can be solved again without leaving it.
        game().getView().findViewById(R.id.reset_but).performClick();
        settle();
        traceAll();

        // A repeated win pays nothing: the balance stays at 11, and the dialog shows "+ 0".
        assertEquals(11, activity.getCoins());
        assertEquals("  + 0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.win_score)).getText().toString());
        // The smaller of the stored best and the new time is kept, so 1 ms survives the slower
        // replay.
        assertEquals(1L, AppController.getPrefs().getLong("timer_best_newbie_1_en", 0));
        assertEquals(1, AppController.getPrefs().getInt("state_newbie_2_en", 0));
        // Winning again unlocks nothing new; level 3 stays at 0.
        assertEquals(0, AppController.getPrefs().getInt("state_newbie_3_en", 0));
    }

    // ---- job 6: hints ----

    @Test
    public void aFirstLetterCostsSixAWordSixteenAndTooFewCoinsOfferTheAd() throws Exception {
        // score_en holds the coin balance, here set to 28.
        AppController.getPrefs().edit().putInt("score_en", 28).apply();
        launch();
        openLevel(0, 0);
        String firstCell = level().getWordList().get(0);
        // A word-list entry begins with the row and column digits of the word's first cell, e.g.
        // "12" on a 3-wide grid gives cell 1 * 3 + 2 = 5.
        int cell = (firstCell.charAt(0) - '0') * level().getWidth() + (firstCell.charAt(1) - '0');

        hint(R.id.hint_one_first_lit);
        // A first letter costs 6 coins: 28 − 6 = 22.
        assertEquals(22, activity.getCoins());
        // Only that first letter is coloured.
        assertEquals(new HashSet<>(Arrays.asList(cell)), colors().keySet());

        hint(R.id.hint_all_first_lit);
        // A whole word costs 16 coins: 22 − 16 = 6.
        assertEquals(6, activity.getCoins());
        assertEquals(level().getPendingWords().get(0), shownWords().get(0));

        // six coins are not more than the price of a letter
        hint(R.id.hint_one_first_lit);
        // With 6 coins, which is not more than the letter price, nothing is charged and nothing is
        // coloured; a dialog offering a reward instead is shown.
        assertEquals(6, activity.getCoins());
        assertEquals(1, colors().size());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNotNull(offer.findViewById(R.id.reward_receive));
        // The preference stays equal to the balance on screen.
        assertEquals(6, AppController.getPrefs().getInt("score_en", 0));
    }

    @Test
    public void hintsStopChargingWhenNothingIsLeftToShow() throws Exception {
        AppController.getPrefs().edit().putInt("score_en", 100).apply();
        launch();
        openLevel(0, 0);
        int words = level().getHashes().size();

        // The loop runs one time more than there are words; that last press must cost nothing.
        for (int i = 0; i <= words; i++) {
            hint(R.id.hint_one_first_lit);
        }
        // Each word's first letter is charged once, e.g. three words: 100 − 18 = 82.
        assertEquals(100 - 6 * words, activity.getCoins());
        assertEquals(words, colors().size());

        for (int i = 0; i <= words; i++) {
            hint(R.id.hint_all_first_lit);
        }
        // Each word is then charged 16 once more, so the total cost is 22 per word, e.g. 82 − 48 =
        // 34 for three words.
        assertEquals(100 - 22 * words, activity.getCoins());
        // The first slots show every pending word in order.
        assertEquals(level().getPendingWords(), shownWords().subList(0, words));
    }

    // ---- job 7: reset and the settings switch ----

    @Test
    public void theSettingsSwitchShowsResetWhichClearsTheBoardButKeepsBoughtLetters() throws Exception {
        launch();
        openLevel(0, 0);
        // Without the setting, the reset button is GONE.
        assertEquals(View.GONE, game().getView().findViewById(R.id.reset_but).getVisibility());

        activity.findViewById(R.id.sett_button).performClick();
        // Robolectric only records the intent for the next activity, so the test builds
        // SettActivity itself from that intent.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettActivity.class.getName(), settings.getComponent().getClassName());
        SettActivity sett = Robolectric.buildActivity(SettActivity.class, settings).setup().get();
        sett.findViewById(R.id.switch_reset).performClick();
        // The switch stores VISIBLE under res_butt.
        assertEquals(View.VISIBLE, AppController.getPrefs().getInt("res_butt", View.GONE));
        sett.finish();

        // The level is left and opened again; the rebuilt game view then shows the reset button.
        activity.onBackPressed();
        settle();
        levelButton(0, 0).performClick();
        settle();
        View reset = game().getView().findViewById(R.id.reset_but);
        assertEquals(View.VISIBLE, reset.getVisibility());

        hint(R.id.hint_one_first_lit);
        // Snapshot of the colours after a first letter has been bought.
        Map<Integer, Integer> bought = colors();
        trace(level().getHashes().get(1));
        trace(level().getHashes().get(2));
        // One bought letter plus two 3-letter words gives 1 + 3 + 3 coloured cells.
        assertEquals(1 + 3 + 3, colors().size());

        reset.performClick();
        settle();

        // Reset removes the coloured cells of found words but keeps the bought letter.
        assertEquals(bought, colors());
        // The default of −1 makes the assertion fail if the key were removed instead of set to 0.
        assertEquals(0, AppController.getPrefs().getInt("word_" + key(), -1));
        for (String word : shownWords()) {
            // Every slot has only underscores again.
            assertFalse(word, word.matches(".*[^_].*"));
        }
        // A word found before the reset can be found again, so its cells are no longer locked.
        trace(level().getHashes().get(1));
        assertEquals(1, AppController.getPrefs().getInt("word_" + key(), 0));
    }

    // ---- job 8: progress kept ----

    @Test
    public void progressIsKeptWhenLeavingTheLevelAndWhenTheActivityIsRecreated() throws Exception {
        launch();
        openLevel(0, 0);
        // Four text changes in two seconds means a single running timer; a second chain would add
        // changes of its own.
        assertEquals("one timer chain", 4, ticksInTwoSeconds());
        String word = level().getPendingWords().get(0);
        trace(level().getHashes().get(0));
        hint(R.id.hint_one_first_lit);
        // 10 − 6 for the bought letter leaves 4.
        assertEquals(4, activity.getCoins());

        activity.onBackPressed();
        settle();
        // Back removes the game fragment instead of keeping it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_3"));
        levelButton(0, 0).performClick();
        settle();
        assertEquals(word, shownWords().get(0));

        // recreate destroys and rebuilds the activity, and controller.get() then returns the new
        // instance.
        controller.recreate();
        activity = controller.get();
        settle();

        assertEquals("4", ((TextView) activity.findViewById(R.id.score)).getText().toString());
        assertEquals(4, activity.getCoins());
        assertEquals(word, shownWords().get(0));
        // Three coloured cells for the found word plus one for the bought letter.
        assertEquals(3 + 1, colors().size()); // the word and the bought letter
        // the found word stays locked
        trace(level().getHashes().get(0));
        // Tracing the found word again adds nothing, so the count stays at 1.
        assertEquals(1, AppController.getPrefs().getInt("word_" + key(), 0));
    }

    // ---- helpers ----

    /** How many times the level timer shows the time in two seconds: four for one tick chain. */
    private int ticksInTwoSeconds() {
        // A one-element array lets the anonymous watcher change the count.
        final int[] ticks = {0};
        ((TextView) game().getView().findViewById(R.id.time)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each time the time view's text is set, this runs once.
                ticks[0]++;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        idle(2);
        return ticks[0];
    }

    private View levelButton(int group, int index) {
        RecyclerView groups = activity.findViewById(R.id.recyclerView);
        // RecyclerView.getChildAt counts only attached rows, so the tall screen is needed for the
        // group rows to exist.
        ViewGroup levels = groups.getChildAt(group).findViewById(R.id.group_levels);
        return levels.getChildAt(index);
    }

    /** From the main menu: Play, then the level's button. */
    private void openLevel(int group, int index) {
        activity.findViewById(R.id.play_button).performClick();
        settle();
        levelButton(group, index).performClick();
        settle();
        // The game is the fragment tagged FRAGMENT_3.
        assertNotNull(game());
    }

    private GameFragment game() {
        return (GameFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_3");
    }

    /** The level on screen, as the game got it. */
    private LevelData level() {
        LevelData level = new LevelData();
        try {
            // The level is built from the same "levelInJSON" and "difficulty" arguments that the
            // fragment received.
            level.parseFull(new JSONObject(game().getArguments().getString("levelInJSON")), game().getArguments().getString("difficulty"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return level;
    }

    private String key() {
        return level().getName() + "_" + level().getNumber() + "_en";
    }

    private Map<Integer, Integer> colors() {
        // Maps cell index to colour, as stored for this level.
        return AppController.loadColorMap(activity, key());
    }

    private char letter(int cell) {
        // Letters are held in row * width + column order.
        return level().getLetters().get(cell).getValue();
    }

    /** The cell indices (row * width + column) of a "-rc-rc" path. */
    private HashSet<Integer> cells(String path) {
        HashSet<Integer> cells = new HashSet<>();
        // substring(1) drops the leading dash so that split yields no empty first entry; e.g.
        // "-01-12" on a 3-wide grid gives cells 1 and 5. Each row and column is a single digit.
        for (String cell : path.substring(1).split("-")) {
            cells.add((cell.charAt(0) - '0') * level().getWidth() + (cell.charAt(1) - '0'));
        }
        return cells;
    }

    private String tappedWord() {
        return ((TextView) game().getView().findViewById(R.id.tapped_word)).getText().toString();
    }

    /** The texts of the word list's slots, top row first. */
    private List<String> shownWords() {
        List<String> words = new ArrayList<>();
        collectSlots(game().getView().findViewById(R.id.rw_pw_arr), words);
        return words;
    }

    private static void collectSlots(View view, List<String> words) {
        // Depth-first, with the parent before its children, so slots come in view-tree order: top
        // row first, left slot before right.
        if (view.getId() == R.id.slot_word) {
            words.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSlots(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }

    /** Opens the hints dialog with the hints button and presses one of its choices. */
    private void hint(int choice) {
        // The hints button opens the dialog, and the choice is pressed in the dialog shown last.
        game().getView().findViewById(R.id.tips_or_next_but).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        settle();
    }

    private void traceAll() {
        for (String path : level().getHashes()) {
            trace(path);
        }
    }

    /** Drags a finger through the cells of a "-rc-rc" path and lifts it. */
    private void trace(String path) {
        // Same "-rc-rc" format as in cells(): single digits, with a leading dash.
        String[] cells = path.substring(1).split("-");
        for (int i = 0; i < cells.length; i++) {
            int row = cells[i].charAt(0) - '0';
            int col = cells[i].charAt(1) - '0';
            if (i == 0) {
                down(row, col);
            } else {
                move(row, col);
            }
        }
        // The finger is lifted on the last cell of the path.
        String last = cells[cells.length - 1];
        up(last.charAt(0) - '0', last.charAt(1) - '0');
    }

    private void down(int row, int col) {
        touch(MotionEvent.ACTION_DOWN, row, col);
    }

    private void move(int row, int col) {
        touch(MotionEvent.ACTION_MOVE, row, col);
    }

    /** Lifting rebuilds the grid, which is laid out again before the next touch. */
    private void up(int row, int col) {
        touch(MotionEvent.ACTION_UP, row, col);
        settle();
    }

    /** Runs what the last step posted (transactions, layout, the win dialog's 150 ms close). */
    private static void settle() {
        // 200 ms covers the 150 ms close of the win dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A touch at the centre of a cell; cells are square, the grid's width over its columns. */
    private void touch(int action, int row, int col) {
        RecyclerView grid = game().getView().findViewById(R.id.rv_chars);
        // An unlaid grid would have width 0, which would put every touch at the origin.
        assertTrue(grid.getWidth() > 0);
        // Integer division, e.g. a 300 px grid with 3 columns gives 100 px cells, and cell (1, 2)
        // is touched at x 250, y 150.
        int cell = grid.getWidth() / level().getWidth();
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, (col + 0.5f) * cell, (row + 0.5f) * cell, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }
}
