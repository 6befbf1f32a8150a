/*
 * Plays a looping rules demo on a 3×3 letter grid. An image slides between cells while cells 4, 0,
 * 1, 2 and 5 are restyled one at a time; those cells hold W, O, R, D and S, so the sequence spells
 * WORDS. start cancels any earlier run, builds the letters and a fresh CharAdapter, and
 * startAnimations posts six timed steps and a finish task. Restyled cells collect in
 * pendingButtons, which step6Task merges into shownButtons before rebuilding the adapter.
 * finishTask then empties both maps and posts everything again, so the cycle repeats until stop.
 */
package com.quaronor.bestwordgame.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaronor.bestwordgame.adapters.CharAdapter;
import com.quaronor.bestwordgame.model.Letter;
import com.find.words.letters.puzzle.crosswords.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RulesPageController {

    private Context context;
    ValueAnimator animator;
    private Map<Integer, Integer> shownButtons;
    /**
     * Cells restyled in the current cycle, each mapped to R.drawable.button_color_3; they reach
     * the adapter only when restoreState(true) merges them into shownButtons.
     */
    private Map<Integer, Integer> pendingButtons;
    private RecyclerView recyclerView;
    private ImageView imageView;
    private CharAdapter rulesAdapter;
    private ArrayList<Letter> letters;
    private RelativeLayout container;
    private int spanCount = 3;
    private int buttonSize;
    Handler step1Handler = new Handler();
    Handler step2Handler = new Handler();
    Handler step3Handler = new Handler();
    Handler step4Handler = new Handler();
    Handler step5Handler = new Handler();
    Handler step6Handler = new Handler();
    Handler finishHandler = new Handler();

    public RulesPageController(Context context, RecyclerView recyclerView,
                               RelativeLayout container, ImageView imageView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.container = container;
        this.imageView = imageView;
        letters = new ArrayList<>();
    }

    /**
     * Moves the image's translation linearly from i to f over 300 ms. Callers start one animator
     * per axis, and both run at once. Example with buttonSize 100: step2Task slides X from -100 to
     * 50 while Y stays at the -100 that step1Task left.
     */
    private void slideAnimation(float i, float f, final boolean xAxis, final boolean yAxis) {
        animator = ValueAnimator.ofFloat(i, f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                if (yAxis) {
                    imageView.setTranslationY(animatedValue);
                }
                if (xAxis) {
                    imageView.setTranslationX(animatedValue);
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Restyles the current adapter's button at once and records it for the next rebuild. An
     * IndexOutOfBoundsException is reported and logged, and the step continues.
     */
    private void highlightButton(int buttonNum) {
        try {

        Button b = rulesAdapter.getButton(buttonNum);
        AppController.setButtonBackground(R.drawable.button_color_0,b );
        b.setTextColor(context.getResources().getColor(R.color.colorWhite));
        b.animate().scaleX(1.05f).scaleY(1.05f).setDuration(60);
            pendingButtons.put(buttonNum, R.drawable.button_color_3);
        } catch (IndexOutOfBoundsException IE){
            AppController.reportError("_33_" + IE);
            AppController.log("RulesFirstPage IndexOutOfBoundsException");
        }
    }

    /**
     * true merges this cycle's cells into shownButtons; false replaces both maps with empty ones.
     * Either way a new adapter is built from shownButtons.
     */
    private void restoreState(boolean animated) {
        if (animated) {
            shownButtons.putAll(pendingButtons);
        } else {
            shownButtons = new HashMap<>();
            pendingButtons = new HashMap<>();
        }

        Log.i("TAG", "RulesAdapter done: " + shownButtons);
        setUpAdapter();
    }

    /**
     * Index i is the cell index that highlightButton uses, in row-major order: 4 is the centre W,
     * and 0, 1, 2 and 5 are O, R, D and S.
     */
    private void buildLetters() {
        char[] codes = {'O','R','D','C','W','S','O','O','L'};
        String[] positions = {"00", "01", "02", "10", "11", "12", "20", "21", "22"};
        letters.clear();

        for (int i = 0; i< codes.length; i++){
            Letter letter = new Letter(i, codes[i] ,positions[i]);
            letters.add(letter);
        }
    }

    private void setUpAdapter() {

        Log.i("TAG", "RulesAdapter setUpRulesAdapter: ");
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        rulesAdapter = new CharAdapter(context, letters, shownButtons, buttonSize);
        recyclerView.setAdapter(rulesAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * stop runs first to clear queued steps and maps. buttonSize must be set before the adapter
     * and the slides use it.
     */
    public void start(){
        if (recyclerView != null) {
            stop();

            shownButtons = new HashMap<>();
            pendingButtons = new HashMap<>();
            container.setVisibility(View.VISIBLE);
            // Example: a 300 px wide grid with spanCount 3 gives 100 px cells; integer division
            // drops any remainder.
            buttonSize = recyclerView.getLayoutParams().width / spanCount;

                buildLetters();
                setUpAdapter();

            startAnimations();
            }
    }

    /**
     * Cancels every queued step and the finish task, which ends the loop, and drops the adapter
     * and both maps; the grid stays as drawn.
     */
    public void stop() {
        step1Handler.removeCallbacks(step1Task);
        step2Handler.removeCallbacks(step2Task);
        step3Handler.removeCallbacks(step3Task);
        step4Handler.removeCallbacks(step4Task);
        step5Handler.removeCallbacks(step5Task);
        step6Handler.removeCallbacks(step6Task);
        finishHandler.removeCallbacks(finishTask);
        shownButtons = new HashMap<>();
        pendingButtons = new HashMap<>();
        rulesAdapter = null;
    }

    /**
     * Brings the image in from (buttonSize, buttonSize/2) to rest. The steps follow 300 ms apart
     * from 500 ms, and the single finishTask fires at 3500 ms.
     */
    private void startAnimations() {
            slideAnimation(buttonSize, 0, true, false);
            slideAnimation(buttonSize / 2, 0, false, true);

        finishHandler.removeCallbacks(finishTask);
        step1Handler.postDelayed(step1Task, 500);
        step2Handler.postDelayed(step2Task, 800);
        step3Handler.postDelayed(step3Task, 1100);
        step4Handler.postDelayed(step4Task, 1400);
        step5Handler.postDelayed(step5Task, 1700);
        step6Handler.postDelayed(step6Task, 2000);
        finishHandler.postDelayed(finishTask, 3500);
    }


    /**
     * At 500 ms: restyles the centre cell and moves the image up-left by one cell on both axes.
     */
    Runnable step1Task = new Runnable() {
        @Override
        public void run() {
            highlightButton(4);
            slideAnimation(0, -buttonSize, true, false);
            slideAnimation(0, -buttonSize, false, true);


        }
    };
    Runnable step2Task = new Runnable() {
        @Override
        public void run() {
            highlightButton(0);
            slideAnimation(-buttonSize, buttonSize / 2, true, false);
        }
    };
    Runnable step3Task = new Runnable() {
        @Override
        public void run() {
            highlightButton(1);
            slideAnimation(buttonSize / 2, buttonSize, true, false);
        }
    };
    /**
     * At 1400 ms: restyles cell 2 and moves the image down from -buttonSize to buttonSize/2.
     */
    Runnable step4Task = new Runnable() {
        @Override
        public void run() {
            highlightButton(2);
            slideAnimation(-buttonSize, buttonSize / 2, false, true);
        }
    };
    Runnable step5Task = new Runnable() {
        @Override
        public void run() {
            highlightButton(5);
        }
    };
    /**
     * At 2000 ms: commits all five restyled cells and rebuilds the grid with them.
     */
    Runnable step6Task = new Runnable() {
        @Override
        public void run() {

            restoreState(true);
        }
    };
    /**
     * At 3500 ms: clears the highlights, cancels any leftover step and starts a new cycle, which
     * posts another finishTask.
     */
    Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            restoreState(false);
            step1Handler.removeCallbacks(step1Task);
            step2Handler.removeCallbacks(step2Task);
            step3Handler.removeCallbacks(step3Task);
            step4Handler.removeCallbacks(step4Task);
            step5Handler.removeCallbacks(step5Task);
            step6Handler.removeCallbacks(step6Task);
            startAnimations();
        }
    };
}
