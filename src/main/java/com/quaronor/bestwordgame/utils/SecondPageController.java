/*
 * Runs a rules demo of a word list. Four fixed words are shown as two rows of pairs with countdown
 * numbers, and three delayed steps redraw the list with one more word highlighted each time. start
 * resets, builds the unhighlighted list, then posts the steps at 500, 1000 and 1500 ms on one
 * handler. reset clears the lists, detaches the adapter and cancels those steps.
 */
package com.quaronor.bestwordgame.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.quaronor.bestwordgame.adapters.PossibleWordsAdapter;

import java.util.ArrayList;

public class SecondPageController {

    private Context context;
    private RecyclerView recyclerView;
    private ArrayList<String> words;
    private ArrayList<boolean[]> highlightFlags;
    private Handler delayHandler1 = new Handler();

    public SecondPageController(Context context,RecyclerView recyclerView){
        this.context = context;
        this.recyclerView = recyclerView;
        words = new ArrayList<>();
        highlightFlags = new ArrayList<>();
    }

    /**
     * Turns words into rows of two, reading index i+1, so words needs an even count. Each row gets
     * matching number labels and highlight flags before a new PossibleWordsAdapter is attached.
     */
    private void populateAdapter(boolean highlight1, boolean highlight2, boolean highlight3){
        ArrayList<String[]> wordsRV = new ArrayList<>();
        ArrayList<String[]> numsOfWords = new ArrayList<>();

        for (int i = 0; i< words.size(); i++){
            if(i % 2 == 0){
                String word1 = words.get(i);
                String word2 = words.get(i+1);

                wordsRV.add(new String[]{word1,word2});

                String[] number = new String[2];

                // An empty last word is a blank slot and gets no number. With GAME, BEST, WORDS,
                // "": row 0 gets 3 and 2, and row 1 gets 1 and "". Four non-empty words would be
                // numbered 4, 3 then 2, 1.
                if (words.get(words.size()-1).length() < 1) {
                    if (words.size()- i-2 != 0) {
                        number[1] = "" + (words.size() - i - 2);
                        number[0] = "" + (words.size() - i - 1);
                    } else {
                        number[0] = "" + (words.size() - i - 1);
                        number[1] = "";
                    }
                } else {
                    number[1] = "" + (words.size() - i - 1);
                    number[0] = "" + (words.size() - i);
                }
                numsOfWords.add(number);

                boolean[] highlightFlag = new boolean[2];

                // The row starting at index 2 (WORDS) takes highlight1. Row 0 takes highlight3 for
                // GAME and highlight2 for BEST. The steps therefore light WORDS, BEST, then GAME,
                // matching the numbers 1, 2, 3.
                if(i == 2){
                    highlightFlag[0] = highlight1;
                    highlightFlag[1] = false;
                } else {
                    highlightFlag[0] = highlight3;
                    highlightFlag[1] = highlight2;
                }

                // Flags are appended to the field, not to a local list, so it must be emptied
                // before each call; addWords and reset do this.
                highlightFlags.add(highlightFlag);
            }
        }

        Log.i("TAG", "RulesSecPage adaptPW "+ highlightFlags);
        Log.i("TAG", "RulesSecPage--- RulesSecPage pwCharsRV "+ recyclerView.getId());
        Log.i("TAG", "RulesSecPage--- RulesSecPage pwCharsRV "+ recyclerView.getWidth());

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new PossibleWordsAdapter(numsOfWords, wordsRV, context, highlightFlags, true));
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void addWords(){
        words = new ArrayList<>();
        highlightFlags = new ArrayList<>();
        words.add("GAME");
        words.add("BEST");
        words.add("WORDS");
        words.add("");
        Log.i("TAG", "RulesSecPage adaptPW "+ words);
    }

    public void start(){
        if (recyclerView != null){
            reset();
            Log.i("TAG", "RulesSecPage secPage");
            recyclerView.setVisibility(View.VISIBLE);
            addWords();
            populateAdapter(false, false, false);

            delayHandler1.postDelayed(step1Task, 500);
            delayHandler1.postDelayed(step2Task, 1000);
            delayHandler1.postDelayed(step3Task, 1500);
        }

        // When GameSettings.rulesPage is 0, the list just built is cleared again.
        if (GameSettings.rulesPage == 0) {
            reset();
        }


    }

    /**
     * start also calls this, so a new start never leaves earlier steps queued.
     */
    public void reset() {
        words = new ArrayList<>();
        highlightFlags = new ArrayList<>();

        recyclerView.setAdapter(null);

        delayHandler1.removeCallbacks(step1Task);
        delayHandler1.removeCallbacks(step2Task);
        delayHandler1.removeCallbacks(step3Task);
    }

    /**
     * addWords starts the lists afresh, so each step shows four words and two flag rows; the
     * steps do not call reset, which would cancel the steps still to come.
     */
    Runnable step1Task = new Runnable() {
        @Override
        public void run() {
            addWords();
            populateAdapter(true, false, false);
        }
    };
    Runnable step2Task = new Runnable() {
        @Override
        public void run() {
            addWords();
            populateAdapter(true, true, false);
        }
    };
    Runnable step3Task = new Runnable() {
        @Override
        public void run() {
            addWords();
            populateAdapter(true, true, true);
        }
    };
}
