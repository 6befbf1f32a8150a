/*
 * Runs one level of a letter-grid word game. The player drags across neighbouring cells, the path
 * of cell hashes is matched against the level's word hashes, and found words stay colored while a
 * side list reveals the level's target words. onCreate parses the level JSON and builds every
 * storage key. onCreateView then restores progress from shared preferences and private files,
 * builds the grid and the word list, and starts the timer. onTouch drives selectLetter and
 * undoLetter during a drag and hands a matched path to onWordFound, which saves progress and
 * reports a win through the static GameListener; a Handler tick chain runs the clock and lifecycle
 * callbacks pause and store it.
 */
package com.quaronor.bestwordgame.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.adapters.CharAdapter;
import com.quaronor.bestwordgame.adapters.PossibleWordsAdapter;
import com.quaronor.bestwordgame.analytics.Analytics;
import com.quaronor.bestwordgame.dialog.CallFriendDialog;
import com.quaronor.bestwordgame.dialog.HintsDialog;
import com.quaronor.bestwordgame.dialog.RulesDialog;
import com.quaronor.bestwordgame.model.LevelData;
import com.quaronor.bestwordgame.model.Letter;
import com.quaronor.bestwordgame.utils.AdState;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;
import com.quaronor.bestwordgame.utils.VibrationService;
import com.quaronor.bestwordgame.widgets.TouchableRecyclerView;
import com.find.words.letters.puzzle.crosswords.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, HintsDialog.HintListener {

    /**
     * Static, so it holds whichever activity last created this fragment's view; onCreateView casts
     * the host activity to it, so the host must implement GameListener.
     */
    public static GameListener listener;
    private CharAdapter charAdapter;
    private TouchableRecyclerView charGrid;
    private RecyclerView rw_pw_arr;
    private ImageView img_10_hints;
    private Button tips_or_next_but;
    private TextView levelText, tapped_word;
    /**
     * Letters of the grid in row-major order; a cell's index is row * columnCount + column, the
     * same index CharAdapter is asked for.
     */
    private ArrayList<Letter> cells;
    private TextView timeText;
    private ImageButton reset_but;
    private ImageButton plusik_but;
    private ImageButton call_friend_but;
    private String difficulty, levelName;
    /**
     * Path of the current drag: a dash plus the cell hash for each selected letter, so each letter
     * adds three characters when hashes are two characters long, which undoLetter and onTouch rely
     * on. Example: cells "ab" then "cd" give "-ab-cd".
     */
    private String currentWord = "";
    /**
     * Kept in step with currentWord by selectLetter and undoLetter; onTouch searches it so a cell
     * can't be added twice in one drag.
     */
    private String lastWord = "";
    /**
     * prevWordInTouch is the path of the previous gesture and prevWrd the letters of the previous
     * unmatched word; ACTION_UP compares against both so that only a repeated miss raises the
     * alert.
     */
    private String prevWordInTouch = "";
    private String prevWrd = "";
    /**
     * Per-level preference keys and file names, all built in onCreate from progressKey; every read
     * or write of level progress goes through them, so onCreate must run before any other method.
     */
    private String key_word_count, key_timer, timer_stopped, best_time, progressKey, levelStateKey, tipsKey, tipColorsKey, nextLevelStateKey;
    private String difficultyTitle;
    private int wrongWordCount;
    private int columnCount, rowCount;
    private int wordsDoneCount;
    private int screenWidth;
    private int gridSpan;
    private int winReward;
    private int firstCharTotal;
    /**
     * 1 while the level is still to be won, 2 after the first win; it decides whether a win pays
     * coins, whether hints or NEXT is offered, and what reset does to the clock.
     */
    private int levelState;
    /**
     * Grid indices in drag order; undoLetter pops the last one to find the cell to restore.
     */
    private ArrayList<Integer> selectedIndices;
    /**
     * firstCharHints holds the two-digit row-column code of each word start not yet hinted or
     * found, stored under tipsKey; foundWords holds found hash paths in the same form as
     * currentWord. paddedRuleWords is the same list object as ruleWords, padded to an even size.
     */
    private ArrayList<String> paddedRuleWords, ruleWords, firstCharHints, foundWords;
    private ArrayList<String> allWords;
    /**
     * Area around the last selected cell, set by selectLetter and undoLetter; ACTION_MOVE accepts
     * a new cell only inside it, which limits a drag to neighbouring cells.
     */
    private double rightBound, bottomBound, leftBound, topBound;
    private boolean touchedWordFound;
    /**
     * colorDrawables maps a color number from 0 to 15 to a background drawable. wordColors maps
     * cell index to the drawable of found words and hints, and the grid is drawn from it.
     * selectedColors holds the drawables of the current drag until it ends. tipsMap keeps only
     * first-letter hint colors, so a reset of an unwon level can put them back.
     */
    private Map<Integer, Integer> colorDrawables, wordColors, selectedColors, tipsMap;
    private String wordsDoneFileName, revealedLettersFileName;
    /**
     * One flag pair per row of the side list: slot 0 for the even rule index and slot 1 for the
     * odd one; true means the word is shown.
     */
    private ArrayList<boolean[]> revealedLetters;
    private int level, nextLevel;
    /**
     * The clock shows now minus (startTime + pausedMillis); startTimer sets pausedMillis so that
     * this difference equals the saved elapsedMillis.
     */
    private long startTime = 0L, elapsedMillis = 0L, pausedMillis = 0L;

    /**
     * A Handler made with no arguments posts to the Looper of the thread that creates it, so both
     * Runnables below run on that thread.
     */
    Handler timerHandler = new Handler();
    Handler touchHandler = new Handler();

    Runnable timerTask = new Runnable() {

        @Override
        public void run() {

            // Example: startTime 1000, pausedMillis 14000 and now 20000 give 20000 - 15000 = 5000
            // ms, shown as 0:05.
            long currentTime = System.currentTimeMillis();
            long beginTime = startTime + pausedMillis;
            elapsedMillis = currentTime - beginTime;
            int seconds = (int) (elapsedMillis / 1000);

            // Checked on every tick, half a second apart; the ad request goes to the host through
            // onTimeUp only when the activity and its interstitial exist.
            if (AdState.isAdTime(seconds, level, difficulty)) {
                if (getActivity() != null && ((MainActivity) getActivity()).getInterstitialAd() != null) {
                    listener.onTimeUp();
                } else {
                    AppController.logWarning("getActivity() = null");
                    AppController.logError("getActivity() = null");
                }
            }

            int minutes = seconds / 60;
            seconds = seconds % 60;

            // Minutes are not capped, so 4530 seconds shows as 75:30.
            timeText.setText(String.format("%d:%02d", minutes, seconds));
            // Reposts itself every 500 ms; the chain ends only when removeCallbacks drops the
            // pending post, as saveTimer, startTimer, resumeAfterAd and a win do.
            timerHandler.postDelayed(this, 500);
        }
    };

    /**
     * Lets ads run again six seconds after the finger lifts; ACTION_DOWN sets the flag false and
     * cancels this post, so a new touch within that time keeps ads held back.
     */
    Runnable adsAfterTouchTask = new Runnable() {
        @Override
        public void run() {
            touchHandler.removeCallbacks(adsAfterTouchTask);
            AdState.availAfterTouch = true;
            Log.i("TAG", "adsAfterTouchRunnable availAfterTouch " + AdState.availAfterTouch);
        }
    };

    /**
     * Implemented by the host activity: coins, ads, hints display and the level-complete screen
     * are all handled there, and getCoins is read before every paid hint.
     */
    public interface GameListener {
        void onLevelComplete(int levelWon, int reward, String time, String bestRecord);

        void showAd();

        void showHint(int levelNumber,boolean saveOrShow);

        void onTimeUp();

        void addCoins(int coins);

        int getCoins();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("TAG", "GameFragment onCreateView - ");

        View view = inflater.inflate(R.layout.frag_game, container, false);

        setHasOptionsMenu(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // Throws ClassCastException if the host does not implement GameListener.
        listener = (GameListener) getActivity();

        timeText = view.findViewById(R.id.time);

        //Buttons and texts
        img_10_hints = view.findViewById(R.id.img_10_hints);
        tips_or_next_but = view.findViewById(R.id.tips_or_next_but);
        tips_or_next_but.setOnClickListener(this);
        tips_or_next_but.setSoundEffectsEnabled(false);
        // Runs after onCreate has built levelStateKey; a level with no saved state counts as
        // unwon.
        levelState = 1;
        if (AppController.getPrefs().contains(levelStateKey)) {
            levelState = AppController.getPrefs().getInt(levelStateKey, 1);
        }
        boolean timerStopped = false;
        if (AppController.getPrefs().contains(timer_stopped)) {
            timerStopped = AppController.getPrefs().getBoolean(timer_stopped, false);
        }

        plusik_but = view.findViewById(R.id.plusik_but);
        plusik_but.setOnClickListener(this);
        plusik_but.setSoundEffectsEnabled(false);

        call_friend_but = view.findViewById(R.id.call_friend_but);
        call_friend_but.setOnClickListener(this);
        call_friend_but.setSoundEffectsEnabled(false);

        reset_but = view.findViewById(R.id.reset_but);
        reset_but.setOnClickListener(this);
        reset_but.setSoundEffectsEnabled(false);

        // Falls back to the raw difficulty code when it matches none of the six known codes;
        // difficultyTitle then stays null, and it is only passed to analytics.
        String levelKind = difficulty;

        if (difficulty.equals("newbie")) {
            difficultyTitle = "С1 - Новичок";
            levelKind = getResources().getString(R.string.newbie);
        } else if (difficulty.equals("pupil")) {
            difficultyTitle = "С2 - Ученик";
            levelKind = getResources().getString(R.string.pupil);
        } else if (difficulty.equals("student")) {
            difficultyTitle = "С3 - Студент";
            levelKind = getResources().getString(R.string.student);
        } else if (difficulty.equals("graduate")) {
            difficultyTitle = "С4 - Выпускник";
            levelKind = getResources().getString(R.string.graduate);
        } else if (difficulty.equals("professor")) {
            difficultyTitle = "С5 - Профессор";
            levelKind = getResources().getString(R.string.professor);
        } else if (difficulty.equals("scientist")) {
            difficultyTitle = "С6 - Ученый";
            levelKind = getResources().getString(R.string.scientist);
        }

        levelText = view.findViewById(R.id.level);
        // Shows the difficulty name, the level string resource, the level number and the level
        // name, joined by " - " separators.
        levelText.setText(levelKind.concat(" - ").concat(getResources().getString(R.string.level2)).concat(" ").concat(String.valueOf(level)).concat(" - ").concat(levelName));

        tapped_word = view.findViewById(R.id.tapped_word);
        tapped_word.setText("");

        charGrid = view.findViewById(R.id.rv_chars);

        // Gives a win interstitial left pending by the previous level its chance before play
        // starts.
        showPendingAd();

        // An unwon level starts its clock now unless it was stopped; a won level shows the frozen
        // final time from key_timer and turns the hints button into NEXT.
        if (levelState == 1) {
            // The stored int is applied directly as a visibility constant.
            reset_but.setVisibility(AppController.getPrefs().getInt("res_butt", View.GONE));
            if (!timerStopped) {
                // startTime is set only here and on a reset of a won level; later resumes shift
                // pausedMillis instead.
                startTime = System.currentTimeMillis();
                Log.i("TAG", "GameFragment onCreateView startTime " + startTime);
                timerHandler.postDelayed(timerTask, 0);
            }
        } else {
            reset_but.setVisibility(View.VISIBLE);
            tips_or_next_but.setText("NEXT");
            AppController.loadImage(getContext(), R.drawable.ic_play, img_10_hints);
            timerHandler.removeCallbacks(timerTask);
            if (AppController.getPrefs().contains(key_timer)) {
                elapsedMillis = AppController.getPrefs().getLong(key_timer, 0);
                int seconds = (int) (elapsedMillis / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                timeText.setText(String.format("%d:%02d", minutes, seconds));

            }
        }

        // The stored count chooses the color of the next found word in selectLetter.
        if (AppController.getPrefs().contains(key_word_count)) {
            wordsDoneCount = AppController.getPrefs().getInt(key_word_count, 0);
        }

        // Each stored map is loaded twice, once for the size check and once for the value; an
        // empty one is replaced by a fresh HashMap.
        wordColors = AppController.loadColorMap(getContext(), progressKey).size() > 0 ? AppController.loadColorMap(getContext(), progressKey) : new HashMap<Integer, Integer>();
        tipsMap = AppController.loadColorMap(getContext(), tipColorsKey).size() > 0 ? AppController.loadColorMap(getContext(), tipColorsKey) : new HashMap<Integer, Integer>();
        selectedColors = new HashMap<>();
        colorDrawables = new HashMap<>();

        // Sixteen backgrounds keyed 0 to 15. The drawables for keys 0 and 1 are also set directly
        // for the selected and plain cell look; found words take keys upward from 2 and
        // first-letter hints take keys downward from 15.
        colorDrawables.put(0, R.drawable.button_color_0);
        colorDrawables.put(1, R.drawable.button_color_1);
        colorDrawables.put(2, R.drawable.button_color_2);
        colorDrawables.put(3, R.drawable.button_color_3);
        colorDrawables.put(4, R.drawable.button_color_4);
        colorDrawables.put(5, R.drawable.button_color_5);
        colorDrawables.put(6, R.drawable.button_color_6);
        colorDrawables.put(7, R.drawable.button_color_7);
        colorDrawables.put(8, R.drawable.button_color_8);
        colorDrawables.put(9, R.drawable.button_color_9);
        colorDrawables.put(10, R.drawable.button_color_10);
        colorDrawables.put(11, R.drawable.button_color_11);
        colorDrawables.put(12, R.drawable.button_color_12);
        colorDrawables.put(13, R.drawable.button_color_13);
        colorDrawables.put(14, R.drawable.button_color_14);
        colorDrawables.put(15, R.drawable.button_color_15);

        selectedIndices = new ArrayList<>();

        // Needs cells, wordColors and screenWidth, so it must follow their setup.
        setupGrid();

        rw_pw_arr = view.findViewById(R.id.rw_pw_arr);
        // Same list object, not a copy, so the padding entry also lands in ruleWords; useWordHint
        // passes over it by checking for the empty string.
        paddedRuleWords = ruleWords;
        // Pads to an even count because fillRulesList reads entries in pairs; five words become
        // six with a trailing empty entry.
        if (paddedRuleWords.size() % 2 > 0) {
            paddedRuleWords.add("");
        }

        // An empty revealedLetters means a first visit, so fillRulesList(false) creates one false
        // pair per row; later visits redraw with the saved flags.
        fillRulesList(!revealedLetters.isEmpty());

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must pass the "difficulty" and "levelInJSON" arguments.
        difficulty = getArguments().getString("difficulty");
        String levelInJSON = getArguments().getString("levelInJSON");

        LevelData levelData = new LevelData();
        // A parse failure is logged and the level continues with whatever LevelData holds after
        // the failed parse.
        try {
            JSONObject levelInJsonObj = new JSONObject(levelInJSON);
            levelData.parseFull(levelInJsonObj, difficulty);

        } catch (JSONException e) {
            AppController.logException("_10_" + e);
            e.printStackTrace();
        }

        level = levelData.getNumber();// THIS LEVEL

        Log.i("TAG", "GameFragment onCreate thisLevel - " + level);

        // nextLevel is only used to build the key that unlocks the next level on a first win.
        nextLevel = level + 1; // Next level

        rowCount = levelData.getHeight();
        columnCount = levelData.getWidth();
        levelName = levelData.getName();
        cells = levelData.getLetters();
        // ACTION_UP compares these hashes with equals against currentWord, so they must be in the
        // same dash-joined form.
        allWords = levelData.getHashes();
        ruleWords = levelData.getPendingWords();
        winReward = 1;

        // Every saved item of the level is keyed from progressKey, which joins difficulty, level
        // and GameSettings.language with underscores.
        progressKey = difficulty + "_" + level + "_" + GameSettings.language;
        levelStateKey = "state_".concat(progressKey);
        nextLevelStateKey = "state_".concat(difficulty) + "_" + (nextLevel) + "_" + GameSettings.language;
        key_word_count = "word_".concat(progressKey);
        key_timer = "timer_".concat(progressKey);
        timer_stopped = "timer_stopped_".concat(progressKey);
        best_time = "timer_best_".concat(progressKey);
        tipsKey = "json_tips_".concat(progressKey);
        tipColorsKey = "hmp_c_tip_".concat(progressKey);

        wordsDoneFileName = "json_wdsHshsCmpl_" + progressKey + ".json";
        revealedLettersFileName = "json_showLetters_" + progressKey + ".json";

        // Each saved item is a JSON file in the app's private "data" directory. When a file is
        // missing the level starts fresh: no found words, no revealed rule words, and the full
        // word list from LevelData as first-letter hints.
        foundWords = new File(getActivity().getDir("data", Context.MODE_PRIVATE), wordsDoneFileName).exists() ? AppController.stringListFromJson(AppController.readFile(getActivity(), wordsDoneFileName)) : new ArrayList<String>();
        revealedLetters = new File(getActivity().getDir("data", Context.MODE_PRIVATE), revealedLettersFileName).exists() ? AppController.booleanListFromJson(AppController.readFile(getActivity(), revealedLettersFileName)) : new ArrayList<boolean[]>();
        firstCharHints = new File(getActivity().getDir("data", Context.MODE_PRIVATE), tipsKey).exists() ? AppController.stringListFromJson(AppController.readFile(getActivity(), tipsKey)) : levelData.getWordList();
        // Count of hintable words, fixed for the level; together with the remaining count it gives
        // how many hints have been used.
        firstCharTotal = levelData.getWordList().size();

        AppController.logLevelStart(String.valueOf(level), difficulty);
        AppController.reportLevelStart(String.valueOf(level), difficulty);
        Analytics.logInteraction("Экран", "Игра");

    }

    //First char hints
    @Override
    public void useHint(Boolean free) {
        // Buys one first-letter hint. If free is true, no coins are taken and a notice is
        // shown instead. The balance must be strictly greater than coins_char_value.
        if (listener.getCoins() > Integer.valueOf(getResources().getString(R.string.coins_char_value))) {
            // Walks firstCharHints to the first non-empty entry, reveals that word's first cell
            // and stops; analytics are logged on every step, including skipped empty entries.
            Log.i("TAG", "--------------firstCharssize() firstChars.size " + firstCharHints.size());
            for (int i = 0; i < firstCharHints.size(); i++) {
                AppController.logHintUse("show_first_char", difficulty  + "_" + level, 1);
                AppController.reportHintUse("show_first_char", difficulty  + "_" + level, -6);

                Analytics.logHint("Первая буква", difficultyTitle, String.valueOf(level));

                if (firstCharHints.get(i).isEmpty()) {
                    continue;
                }
                // The entry is two digits, row then column. Example: "23" in a five-column grid
                // gives 2 * 5 + 3 = 13. Character.getNumericValue reads each digit.
                char[] firstChar = firstCharHints.get(i).toCharArray();
                int firstIndex = Character.getNumericValue(firstChar[0]);
                int secondIndex = Character.getNumericValue(firstChar[1]);
                int charIndex = firstIndex * columnCount + secondIndex;

                Letter letter = charAdapter.getLetter(charIndex);
                tapped_word.setText(String.valueOf(letter.getValue()));
                Button cellButton = charAdapter.getButton(charIndex);
                Log.i("TAG", "--------------firstCharssize() " + firstCharHints.size());
                Log.i("TAG", "--------------firstCharsSize " + (firstCharTotal != 0 ? firstCharTotal : "null"));
                Log.i("TAG", "--------------firstCharsSize hashMapColorsIdDrawables " + colorDrawables.size());
                Log.i("TAG", "--------------firstCharsSize hashMapColorsIdDrawables.size() " + colorDrawables.size());
                Log.i("TAG", "--------------firstCharsSize - " + (colorDrawables.size() - (firstCharTotal - firstCharHints.size()) - 1));
                // The color key counts down from 15 by the number of hints already used. With
                // firstCharTotal 4 and four hints left it is 16 - 0 - 1 = 15; after one hint is
                // used it is 14.
                AppController.setButtonBackground(colorDrawables.get((colorDrawables.size() - (firstCharTotal - firstCharHints.size()) - 1)), cellButton);
                cellButton.setTextColor(getResources().getColor(R.color.colorWhite));
                selectedColors.put(charIndex, colorDrawables.get((colorDrawables.size() - (firstCharTotal - firstCharHints.size()) - 1)));
                // The color goes into wordColors and tipsMap and is saved under both keys, so it
                // survives a restart and a reset of an unwon level.
                wordColors.putAll(selectedColors);
                tipsMap.putAll(selectedColors);
                AppController.saveColorMap(wordColors, getContext(), progressKey);
                AppController.saveColorMap(tipsMap, getContext(), tipColorsKey);
                // Removing and then saving keeps the stored list in step, so the same hint is not
                // sold twice.
                firstCharHints.remove(i);
                AppController.saveFile(AppController.stringListToJson(firstCharHints), getActivity(), tipsKey);
                // A paid hint takes a fixed six coins, independent of the coins_char_value used in
                // the balance check.
                if (!free) {
                    listener.addCoins(-6);
                } else {

                    AppController.showNotice(1, true, tips_or_next_but);
                }

                break;
            }
            // Called after the loop whether or not a hint was applied.
            listener.showHint(0,false);
        } else {
            AppController.logHintUse("show_first_char", difficulty  + "_" + level, 0);
            AppController.reportHintUse("show_first_char", difficulty  + "_" + level, 0);
            // With too few coins nothing changes and the shortage notice is shown at the
            // activity's media button.
            AppController.showCoinsShortage(getActivity(), ((MainActivity) getActivity()).getMediaButton(), true);
        }


    }


    //Timer for every level
    public void startTimer() {
        Log.i("TAG", "GameFragment startApp loadTimer " + getActivity());
        // A level won earlier has timer_stopped true, so its clock is never restarted here; only a
        // reset clears the flag.
        boolean shouldStartTimer = true;
        if (AppController.getPrefs().contains(timer_stopped)) {
            shouldStartTimer = !AppController.getPrefs().getBoolean(timer_stopped, false);
        }
        if (shouldStartTimer) {
            if (AppController.getPrefs().contains(key_timer)) {
                elapsedMillis = AppController.getPrefs().getLong(key_timer, 0);
                // Shifts the pause offset so the next tick shows the saved time. Example:
                // startTime 1000, saved elapsed 5000 and now 20000 give pausedMillis 14000, and
                // the next tick shows 20000 - 15000 = 5000 ms.
                pausedMillis = System.currentTimeMillis() - (elapsedMillis + startTime);
            }
            // Drops a tick already pending (onCreateView, onStart and onResume all start the
            // timer), so only one chain runs.
            timerHandler.removeCallbacks(timerTask);
            timerHandler.postDelayed(timerTask, 0);
        }
    }

    // After a clicked ad: drops any pending tick, so the timer resumes with one chain only.
    public void resumeAfterAd() {
        timerHandler.removeCallbacks(timerTask);
        startTimer();
    }

    //Reveal the next hidden rule word for coins
    @Override
    public void useWordHint() {
        // The balance must exceed coins_word_value, while revealWord takes a fixed 16 coins.
        if (listener.getCoins() > Integer.valueOf(getResources().getString(R.string.coins_word_value))) {
            AppController.logHintUse("show_one_word", difficulty + "_" + level, 1);

            AppController.reportHintUse("show_one_word", difficulty  + "_" + level, -16);

            Analytics.logHint("Одно слово",difficultyTitle,String.valueOf(level));
            // Rule index i sits in row i / 2, slot i % 2. The first hidden word in list order is
            // revealed and the loop stops, so each call reveals at most one word; an odd slot
            // holding the padding empty string is passed over.
            for (int i = 0; i < ruleWords.size(); i++) {
                int row = i / 2;
                if (i % 2 > 0) {
                    if (!revealedLetters.get(row)[1] && !ruleWords.get(i).isEmpty()) {
                        revealWord(row, 1);
                        break;
                    }
                } else {
                    if (!revealedLetters.get(row)[0]) {
                        revealWord(row, 0);
                        break;
                    }
                }
            }
        } else {
            AppController.logHintUse("show_one_word", difficulty  + "_" + level, 0);
            AppController.reportHintUse("show_one_word", difficulty  + "_" + level, 0);
            AppController.showCoinsShortage(getActivity(), ((MainActivity) getActivity()).getMediaButton(), true);
        }
    }

    /**
     * Builds a new adapter on every call, which drops a drag's temporary colors and redraws the
     * saved ones in wordColors; onTouch, reset and onCreateView depend on this.
     */
    public void setupGrid() {
        gridSpan = columnCount;
        Log.i("TAG", "2. game---screenWidth " + screenWidth);
        // Cells are square. Screens wider than 1500 px divide by one extra column to leave a
        // margin: 1600 px with 8 columns gives 1600 / 9 = 177 px instead of 200.
        int sizeOfBigCell = screenWidth / gridSpan;
        int sizeOfSmallCell = screenWidth / (gridSpan + 1);
        int cellSize = sizeOfBigCell;
        if (screenWidth > 1500) {
            cellSize = sizeOfSmallCell;
        }
        charGrid.setLayoutManager(new GridLayoutManager(getActivity(), gridSpan));
        charAdapter = new CharAdapter(getActivity(), cells, wordColors, cellSize);
        charGrid.setAdapter(charAdapter);
        charGrid.setNestedScrollingEnabled(false);
        charGrid.setOnTouchListener(this);
    }

    //onTouch for buttons(letters)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches that arrive before the adapter and its main view exist are consumed and ignored.
        if (charAdapter == null) {
            Log.e("TAG", "GameFragment adapter == null");
            return true;
        } else if (charAdapter.getMainView() == null) {
            Log.e("TAG", "GameFragment adapter.getMainView() == null");
            return true;
        }

        TouchableRecyclerView board = (TouchableRecyclerView) v;
        // Runs on every touch event passed in, including each move.
        board.performClick();

        double horizontalPosition, verticalPosition, xRange, yRange;

        float x = event.getX(); // gets x coordinate of the touch
        float y = event.getY(); // gets y coordinate of the touch
        Letter selectedChar;
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        assert charAdapter != null;
        assert charAdapter.getMainView() != null;

        int gridWidth = charAdapter.getMainView().getWidth();
        // Cell size in pixels, taken from the laid-out grid; the bounds checks below also compare
        // y with gridWidth, so the touchable area is a square of that width.
        int characterWidth = gridWidth / columnCount;

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                if (x < gridWidth && y < gridWidth && x > 0 && y > 0) {
                    AdState.availAfterTouch = false;
                    touchHandler.removeCallbacks(adsAfterTouchTask);
                    Log.i("TAG", "ACTION_DOWN adsAfterTouchRunnable availAfterTouch " + AdState.availAfterTouch);
                    tapped_word.setText("");
                    // Example: characterWidth 100 and x 130 give column floor(1.3) = 1 and xRange
                    // (1.3 + 1) % (1 + 1) = 0.3, the fractional position inside the cell. A touch
                    // counts only in the middle band, fractions 0.2 to 0.8, on both axes, so a
                    // touch near a cell edge selects nothing.
                    horizontalPosition = Math.floor(x / characterWidth);
                    verticalPosition = Math.floor(y / characterWidth);
                    xRange = ((x / characterWidth) + 1) % (Math.floor(x / characterWidth) + 1);
                    yRange = ((y / characterWidth) + 1) % (Math.floor(y / characterWidth) + 1);

                    if (yRange > 0.2 && yRange < 0.8 && xRange > 0.2 && xRange < 0.8) {
                        int charIndex = (int) verticalPosition * columnCount + (int) horizontalPosition;
                        selectedChar = charAdapter.getLetter(charIndex);
                        // A cell of an already found word can't start or join a path;
                        // touchedWordFound is read again at ACTION_UP.
                        touchedWordFound = false;
                        for (String word : foundWords) {
                            if (word.contains(selectedChar.getHash())) {
                                touchedWordFound = true;
                            }
                        }
                        if (!touchedWordFound) {
                            selectLetter(selectedChar, charIndex, x, y, xRange, yRange, characterWidth);
                        }
                    }
                }

                return true;

            case MotionEvent.ACTION_MOVE: {
                if (x < gridWidth && y < gridWidth && x > 0 && y > 0) {
                    horizontalPosition = Math.floor(x / characterWidth);
                    verticalPosition = Math.floor(y / characterWidth);
                    xRange = ((x / characterWidth) + 1) % (Math.floor(x / characterWidth) + 1);
                    yRange = ((y / characterWidth) + 1) % (Math.floor(y / characterWidth) + 1);

                    // Besides the middle-band test, the touch must lie inside the bounds set by
                    // the last selection; in the example above they span 0 to 300 horizontally,
                    // the cell and one neighbour on each side.
                    if (x < rightBound && x > leftBound && y < bottomBound && y > topBound && yRange > 0.2 && yRange < 0.8 && xRange > 0.2 && xRange < 0.8) {
                        int charIndex = (int) verticalPosition * columnCount + (int) horizontalPosition;
                        selectedChar = charAdapter.getLetter(charIndex);
                        touchedWordFound = false;
                        for (String word : foundWords) {
                            if (word.contains(selectedChar.getHash())) {
                                touchedWordFound = true;
                            }
                        }
                        if (!touchedWordFound) {
                            // A cell not yet in the path extends it; a cell already in it is only
                            // considered as an undo.
                            if (currentWord.length() == 0 || !lastWord.contains(selectedChar.getHash())) {

                                selectLetter(selectedChar, charIndex, x, y, xRange, yRange, characterWidth);

                            } else if (currentWord.length() > 5) {
                                // Hash of the second-last letter: lastWord "-ab-cd-ef" (length 9)
                                // gives substring(4, 6) = "cd", and moving back onto that cell
                                // removes "ef". The length > 5 test needs at least two letters.
                                String prevChar = lastWord.substring(lastWord.length() - 5, lastWord.length() - 3);
                                if (selectedChar.getHash().equals(prevChar)) {

                                    undoLetter(charIndex, x, y, xRange, yRange, characterWidth);


                                }
                                // Leaves the switch, and the method then returns true.
                                break;
                            }
                        }
                    }
                }
                return true;
            }

            case MotionEvent.ACTION_UP:

                // Six seconds after lifting, adsAfterTouchTask allows ads again.
                touchHandler.postDelayed(adsAfterTouchTask, 6000);

                // After the loop, true means no unfound word in allWords equalled the path; on a
                // match onWordFound is called once and the loop stops.
                boolean wordGuessed = true;
                for (String word : allWords) {
                    if (word.equals(currentWord)) {
                        if (foundWords.size() <= 0) {
                            wordGuessed = false;
                            // Passes the hash path and the letters shown in tapped_word.
                            onWordFound(word, tapped_word.getText().toString());
                            break;
                        } else {
                            boolean wordDone = false;
                            for (String alreadyFoundWord : foundWords) {
                                if (alreadyFoundWord.equals(word)) {
                                    wordDone = true;
                                }
                            }
                            if (!wordDone) {
                                wordGuessed = false;
                                onWordFound(word, tapped_word.getText().toString());
                                break;
                            } else {
                                wordGuessed = true;
                            }
                        }
                    } else {
                        wordGuessed = true;
                    }
                }

                // Feedback for a path that matched nothing new; skipped when the drag started on a
                // found word or selected nothing.
                if (wordGuessed && !touchedWordFound && !currentWord.isEmpty()) {
                    boolean wordInRule = false;
                    // Letters that spell a listed rule word along a path that is not one of the
                    // level's hashes get a toast naming the word.
                    for (String rule : ruleWords) {
                        if (rule.equals(tapped_word.getText().toString())) {
                            AppController.showToast(getResources().getString(R.string.toast_another_p1) + " " + tapped_word.getText().toString() + " " + getResources().getString(R.string.toast_another_p2), Toast.LENGTH_LONG);
                            wordInRule = true;
                        }
                    }
                    // The alert for an unknown word needs at least two letters and comes only on a
                    // repeat: the same path as the previous gesture, or the same letters as the
                    // previous miss. The counter returns to zero each time it fires, so every
                    // repeat alerts.
                    if (!wordInRule && currentWord.length() > 5) {
                        if (prevWordInTouch.equals(currentWord) || prevWrd.equals(tapped_word.getText().toString())) {
                            if (++wrongWordCount > 0) {
                                wrongWordCount = 0;
                                AppController.showAlertToast(getResources().getString(R.string.toast_no_such_p1) + " " + tapped_word.getText().toString() + getResources().getString(R.string.toast_no_such_p2), Toast.LENGTH_LONG);
                            }
                        } else {
                            wrongWordCount = 0;
                        }
                        prevWrd = tapped_word.getText().toString();
                    }
                }
                // Kept for the next gesture's repeat check, whether or not a word was found.
                prevWordInTouch = currentWord;

                Log.e("TAG", "GameFragment adapter field prevWordInTouch " + prevWordInTouch);
                Log.e("TAG", "GameFragment adapter field prevWrd " + prevWrd);
            // ACTION_UP has no break, so it also runs this reset: the path and drag colors are
            // cleared and the grid is rebuilt from wordColors, which drops the highlight of an
            // unmatched drag.
            case MotionEvent.ACTION_CANCEL:
                currentWord = "";
                selectedColors.clear();
                setupGrid();
                tapped_word.setText("");
                break;

        }
        return true;
    }

    /**
     * Adds one cell to the drag: appends its letter and hash, records its index, paints it as
     * selected and centres the neighbour bounds on it; the vibration service is started for each
     * added letter.
     */
    private void selectLetter(Letter selectedChar, int charIndex, float x, float y, double xRange, double yRange, float characterWidth) {

        // Bounds reach from the start of the previous cell to the end of the next one: x 130,
        // width 100 and xRange 0.3 give right 130 + 100 + 70 = 300 and left 130 - 130 = 0.
        rightBound = x + characterWidth + (characterWidth * (1 - xRange));
        bottomBound = y + characterWidth + (characterWidth * (1 - yRange));
        leftBound = x - (characterWidth + (characterWidth * xRange));
        topBound = y - (characterWidth + (characterWidth * yRange));


        tapped_word.append(String.valueOf(selectedChar.getValue()));
        currentWord += "-" + selectedChar.getHash();
        lastWord = currentWord;
        selectedIndices.add(charIndex);
        Button cellButton = charAdapter.getButton(charIndex);
        AppController.setButtonBackground(R.drawable.button_color_0, cellButton);
        cellButton.setTextColor(getResources().getColor(R.color.colorWhite));
        cellButton.animate().scaleX(1.05f).scaleY(1.05f).setDuration(60);
        // The color the cell keeps if the path becomes a word: key wordsDoneCount + 2, e.g. 2 for
        // the first word.
        selectedColors.put(charIndex, colorDrawables.get(wordsDoneCount + 2));
        Intent vibrateService = new Intent(getContext(), VibrationService.class);
        getContext().startService(vibrateService);

    }

    /**
     * Reverses selectLetter for the last cell: the bounds move to the touched second-last cell,
     * the last letter and three path characters are removed, and the last cell gets the plain look
     * back.
     */
    private void undoLetter(int charIndex, float x, float y, double xRange, double yRange, float characterWidth) {
        rightBound = x + characterWidth + (characterWidth * (1 - xRange));
        bottomBound = y + characterWidth + (characterWidth * (1 - yRange));
        leftBound = x - (characterWidth + (characterWidth * xRange));
        topBound = y - (characterWidth + (characterWidth * yRange));
        // Drops one displayed character, matching one letter per cell.
        tapped_word.setText(tapped_word.getText().subSequence(0, tapped_word.getText().length() - 1));
        currentWord = lastWord = lastWord.substring(0, lastWord.length() - 3);

        Button cellButton = charAdapter.getButton(selectedIndices.get(selectedIndices.size() - 1));
        AppController.setButtonBackground(R.drawable.button_color_1, cellButton);
        cellButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        cellButton.animate().scaleX(1f).scaleY(1f).setDuration(60);
        selectedColors.remove(selectedIndices.get(selectedIndices.size() - 1));
        selectedIndices.remove(selectedIndices.size() - 1);
        Intent vibrateService = new Intent(getContext(), VibrationService.class);
        getContext().startService(vibrateService);
    }


    /**
     * The parameter currentWord is the found hash path and hides the field, so the field is
     * reached as this.currentWord; word is the displayed letters.
     */
    private void onWordFound(String currentWord, String word) {
        //drop first-char hints that belong to the found word
        for (int i = 0; i < firstCharHints.size(); i++) {
            // A hint entry is dropped when its row-column code appears in the found path, so the
            // hint list offers only unfound words.
            if (currentWord.contains(firstCharHints.get(i))) {
                firstCharHints.remove(i);
                AppController.saveFile(AppController.stringListToJson(firstCharHints), getActivity(), tipsKey);
            }

        }

        // The drag's colors become permanent before ACTION_UP's rebuild, which draws from
        // wordColors.
        this.wordColors.putAll(this.selectedColors);

        foundWords.add(currentWord);
        Log.i("TAG", "GameFragment wordDone hashes " + this.currentWord + " = " + currentWord);

        this.wordsDoneCount++;
        AppController.saveColorMap(this.wordColors, getContext(), progressKey);
        // One editor gathers every preference change in this method and is applied once at the
        // end, so the count, best time, level states and timer are written together.
        SharedPreferences.Editor prefsEditor = AppController.getPrefs().edit();
        prefsEditor.putInt(key_word_count, wordsDoneCount);


        AppController.saveFile(AppController.stringListToJson(foundWords), getActivity(), wordsDoneFileName);


        // Marks the matching rule as revealed, using the same row and slot layout as useWordHint.
        for (int i = 0; i < ruleWords.size(); i++) {
            if (word.equals(ruleWords.get(i))) {
                int row = i / 2;
                if (i % 2 > 0) {
                    revealedLetters.get(row)[1] = true;
                } else {
                    revealedLetters.get(row)[0] = true;
                }
                fillRulesList(true);
            }
        }

        AppController.saveFile(AppController.booleanListToJson(revealedLetters), getActivity(), revealedLettersFileName);

        // The level is won when the number of found paths equals the number of word hashes;
        // ACTION_UP passes only unfound words, so foundWords gets no duplicates.
        if (foundWords.size() == allWords.size()) {
            long new_record = elapsedMillis;
            if (AppController.getPrefs().contains(best_time)) {
                long saved_record = AppController.getPrefs().getLong(best_time, new_record);
                // Keeps the smaller time. A saved 90000 ms and an elapsed 60000 ms give 60000,
                // which is stored; an elapsed 100000 ms keeps 90000.
                new_record = saved_record - new_record > 0 ? elapsedMillis : saved_record;
                if (new_record == elapsedMillis) {
                    prefsEditor.putLong(best_time, elapsedMillis);
                }
            } else {
                prefsEditor.putLong(best_time, new_record);
            }

            // Example: 125000 ms gives 125 s, shown as 2:05.
            int best_record_minutes = (int) (new_record / 1000) / 60;
            int best_record_seconds = (int) (new_record / 1000) % 60;
            String TIME_BEST_RECORD = String.format("%d:%02d", best_record_minutes, best_record_seconds);


            // Lets showPendingAd in the next game view show the win interstitial.
            GameSettings.isWin = true;


            // Only the first win pays winReward, marks this level as won and makes the next one
            // playable; later wins pay 0.
            if (levelState == 1) {
                listener.addCoins(winReward);
                prefsEditor.putInt(levelStateKey, 2);
                levelState = 2;
                prefsEditor.putInt(nextLevelStateKey, 1);
                Log.i("TAG", "GameFragment gameProgressListener.onLevelWin STATE_AVALIABLE thisLevel " + level);
                if (difficulty.equals("newbie") && level == 3) {
                    AppController.onNewbieLevelsCompleted();
                    Analytics.logInteraction("Достижения", "Завершено 3 уровня");
                }
                if (level == 10) {
                    Analytics.logInteraction("Достижения", difficultyTitle);
                    if (difficulty.equals("scientist")) {
                        Analytics.logInteraction("Достижения", "Игра пройдена");
                    }
                }
                listener.onLevelComplete(level, winReward, String.valueOf(timeText.getText()), TIME_BEST_RECORD);

            } else {
                Log.i("TAG", "GameFragment gameProgressListener.onLevelWin not STATE_AVALIABLE thisLevel " + level);
                listener.onLevelComplete(level, 0, String.valueOf(timeText.getText()), TIME_BEST_RECORD);
            }
            // Freezing the timer and storing the final time makes saveTimer and startTimer leave
            // it alone, and the level reopens showing that time. The tick chain stops on every
            // win, including a win after a reset.
            timerHandler.removeCallbacks(timerTask);
            prefsEditor.putBoolean(timer_stopped, true);
            prefsEditor.putLong(key_timer, elapsedMillis);
            // Resets the in-memory count of found words; the stored key_word_count keeps the final
            // value written above.
            this.wordsDoneCount = 0;


            AppController.logLevelComplete(String.valueOf(level),difficulty);
            AppController.reportLevelComplete(String.valueOf(level),difficulty);

        }
        // SharedPreferences.apply writes in the background.
        prefsEditor.apply();

    }

    /**
     * Costs 16 coins; useWordHint checks the balance before calling.
     */
    private void revealWord(int row, int slot) {
        // The flag is set, the list redrawn and the flags saved before the coins are taken.
        revealedLetters.get(row)[slot] = true;
        fillRulesList(true);
        AppController.saveFile(AppController.booleanListToJson(revealedLetters), getActivity(), revealedLettersFileName);
        listener.showHint(0,false);
        listener.addCoins(-16);
    }

    /**
     * Builds the side list in rows of two: rowWords holds the word pairs and rowNumbers their
     * labels. Five words padded to six give rows labelled 4 and 5, 2 and 3, then 1 with an empty
     * label for the padding; four words give 3 and 4, then 1 and 2.
     */
    private void fillRulesList(boolean revealLetters) {
        ArrayList<String[]> rowWords = new ArrayList<>();
        ArrayList<String[]> rowNumbers = new ArrayList<>();

        // Both branches build the same rows; only the false branch appends a fresh false pair to
        // revealedLetters per row, and callers pass false only while that list is empty.
        if (revealLetters) {

            for (int i = 0; i < paddedRuleWords.size(); i += 2) {
                String[] rowStr = new String[]{paddedRuleWords.get(i), paddedRuleWords.get(i + 1)};
                rowWords.add(rowStr);

                String[] rowStrId = new String[2];

                if (paddedRuleWords.get(paddedRuleWords.size() - 1).length() < 1) {
                    if (paddedRuleWords.size() - i - 2 != 0) {
                        rowStrId[0] = paddedRuleWords.size() - i - 2 + "";
                        rowStrId[1] = paddedRuleWords.size() - i - 1 + "";
                    } else {
                        rowStrId[0] = paddedRuleWords.size() - i - 1 + "";
                        rowStrId[1] = "";
                    }
                } else {
                    rowStrId[0] = paddedRuleWords.size() - i - 1 + "";
                    rowStrId[1] = paddedRuleWords.size() - i + "";
                }
                rowNumbers.add(rowStrId);

            }
        } else {
            for (int i = 0; i < paddedRuleWords.size(); i += 2) {
                String[] rowStr = new String[]{paddedRuleWords.get(i), paddedRuleWords.get(i + 1)};
                rowWords.add(rowStr);

                String[] rowStrId = new String[2];

                if (paddedRuleWords.get(paddedRuleWords.size() - 1).length() < 1) {
                    if (paddedRuleWords.size() - i - 2 != 0) {
                        rowStrId[0] = paddedRuleWords.size() - i - 2 + "";
                        rowStrId[1] = paddedRuleWords.size() - i - 1 + "";
                    } else {
                        rowStrId[0] = paddedRuleWords.size() - i - 1 + "";
                        rowStrId[1] = "";
                    }
                } else {
                    rowStrId[0] = paddedRuleWords.size() - i - 1 + "";
                    rowStrId[1] = paddedRuleWords.size() - i + "";
                }

                rowNumbers.add(rowStrId);
                revealedLetters.add(new boolean[]{false, false});
            }
        }

        Log.i("TAG", "2. RulesSecPage--- rwPwArr " + rw_pw_arr.getId());
        Log.i("TAG", "2. RulesSecPage--- rwPwArr " + rw_pw_arr.getWidth());
        rw_pw_arr.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the live revealedLetters list; every redraw calls this method again
        // and builds a new adapter.
        rw_pw_arr.setAdapter(new PossibleWordsAdapter(rowNumbers, rowWords, getActivity(), revealedLetters, false));
        rw_pw_arr.setNestedScrollingEnabled(false);
    }

    /**
     * The isWin flag is cleared after the request, so each win leads to at most one interstitial
     * here.
     */
    private void showPendingAd() {
        Log.i("TAG", "availAfterCloseOrStartG " + AdState.isShowing + ", isWin " + GameSettings.isWin);
        if (GameSettings.isWin && AdState.isShowing && getActivity() != null && ((MainActivity) getActivity()).getWinInterstitialAd() != null) {
            listener.showAd();
            GameSettings.isWin = false;
        }
    }


    /**
     * onStart and onResume both register the fragment with MainActivity and call startTimer;
     * startTimer's removeCallbacks keeps a single tick chain.
     */
    @Override
    public void onResume() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setGameFragment(this);

        }
        Log.i("TAG", "GameFragment onResume " + elapsedMillis);
        startTimer();
        super.onResume();
    }

    /**
     * onPause, onStop and onDestroy all stop the tick chain and store the elapsed time.
     */
    @Override
    public void onPause() {
        saveTimer();
        Log.i("TAG", "GameFragment onPause " + elapsedMillis);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        saveTimer();
        Log.i("TAG", "GameFragment onDestroy " + elapsedMillis);
        super.onDestroy();
    }

    /**
     * Stops the clock and writes elapsedMillis under key_timer unless timer_stopped is set, so the
     * frozen final time of a won level is not overwritten.
     */
    public void saveTimer() {
        Log.i("TAG", "GameFragment startApp saveTimer " + getActivity());
        timerHandler.removeCallbacks(timerTask);
        boolean shouldStartTimer = true;
        if (AppController.getPrefs().contains(timer_stopped)) {
            shouldStartTimer = !AppController.getPrefs().getBoolean(timer_stopped, false);
        }
        if (shouldStartTimer) {
            SharedPreferences.Editor prefsEditor = AppController.getPrefs().edit();
            prefsEditor.putLong(key_timer, elapsedMillis);
            prefsEditor.apply();
        }
    }

    @Override
    public void onStart() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setGameFragment(this);

        }
        startTimer();
        Log.i("TAG", "GameFragment onStart " + elapsedMillis);
        super.onStart();
    }

    @Override
    public void onStop() {
        saveTimer();
        Log.i("TAG", "GameFragment onStop " + elapsedMillis);
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Every click plays the click sound first.
        AppController.playClickSound();

        switch (view.getId()) {

            case R.id.plusik_but:
                RulesDialog.showRules(getActivity(), 2);
                break;
            case R.id.reset_but:
                // Reset clears the found words, their colors, the word count and the revealed rule
                // words, and saves each; first-letter hint colors come back from tipsMap only
                // while the level is unwon.
                wordColors = new HashMap<>();
                SharedPreferences.Editor prefsEditor = AppController.getPrefs().edit();
                if (levelState == 1) {
                    wordColors.putAll(tipsMap);

                } else {
                    // For a won level the clock restarts from zero and timer_stopped is cleared;
                    // levelState stays 2, so a new win pays nothing.
                    Log.i("TAG", "GameFragment reset_but timer " + startTime);
                    prefsEditor.putBoolean(timer_stopped, false);
                    prefsEditor.putLong(key_timer, 0);
                    pausedMillis = 0;
                    startTime = System.currentTimeMillis();
                    timerHandler.removeCallbacks(timerTask);
                    timerHandler.postDelayed(timerTask, 0);
                }
                this.wordsDoneCount = 0;
                prefsEditor.putInt(key_word_count, wordsDoneCount);
                prefsEditor.apply();
                this.foundWords = new ArrayList<>();
                AppController.saveFile(AppController.stringListToJson(foundWords), getActivity(), wordsDoneFileName);
                // An empty list makes the call below use fillRulesList(false), which creates one
                // false pair per row again.
                this.revealedLetters = new ArrayList<>();

                AppController.saveFile(AppController.booleanListToJson(revealedLetters), getActivity(), revealedLettersFileName);
                AppController.saveColorMap(wordColors, getContext(), progressKey);
                fillRulesList(!revealedLetters.isEmpty());
                setupGrid();
                break;
            case R.id.tips_or_next_but:
                // An unwon level opens the hints dialog with this fragment as its HintListener; a
                // won level passes its own number to showHint instead.
                if (levelState == 1) {
                    Analytics.logInteraction("Кнопка","Подсказки");
                    HintsDialog.show(getContext(), this);
                    listener.showHint(0, true);
                } else {
                    listener.showHint(level, false);

                }
                break;

            case R.id.call_friend_but:

                CallFriendDialog.show(getActivity());


                break;

        }
    }





}
