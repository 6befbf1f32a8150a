/*
 * Each hint can be reached through both a text button and an image button. show() stores the
 * fragment as the shared static listener. It then reads the free-hint counter from shared
 * preferences to decide whether the letter hint is free, and shows the dialog. Every hint choice
 * plays the click sound, calls the listener and dismisses. The close area plays the sound and
 * dismisses. The context must be a MainActivity and the fragment must implement HintListener.
 */
package com.quaronor.bestwordgame.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.utils.AppController;
import com.find.words.letters.puzzle.crosswords.R;

/**
 * Offers a first-letter hint or a word hint. Each choice is sent to the fragment passed to show().
 */
public class HintsDialog {

    /**
     * This field is static, so each call to show() replaces the listener of any earlier dialog.
     * Click handlers read it at click time, so they reach the fragment passed most recently.
     */
    public static HintListener hintListener;

    public interface HintListener {
        /**
         * free is true only when the counter read in show() is positive.
         */
        void useHint(Boolean free);

        void useWordHint();
    }

    public static void show(final Context context, android.support.v4.app.Fragment hFragment) {

        ((MainActivity) context).applyLocale();

        // The cast fails here, before anything is shown, if the fragment does not implement
        // HintListener.
        HintsDialog.hintListener = (HintListener) hFragment;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.container_hints, null);

        final Button hintOneFirstLit = rootView.findViewById(R.id.hint_one_first_lit);
        final Button hintAllFirstLit = rootView.findViewById(R.id.hint_all_first_lit);
        final ImageButton oneLitImgBtn = rootView.findViewById(R.id.hint_img_one);
        final ImageButton allLitImgBtn = rootView.findViewById(R.id.hint_img_all);
        final RelativeLayout close = rootView.findViewById(R.id.close_hints);

        // A one-element array lets the anonymous listeners read a value that is decided after the
        // declaration, because captured locals must be effectively final.
        final Boolean[] free = new Boolean[1];
        free[0] = false;

        // The letter hint is free only when the key exists and holds a positive count. For
        // example, a stored 3 sets free to true and labels the button "(3)". A stored 0 or a
        // missing key leaves the label as it is and passes false.
        if (AppController.getPrefs().contains("free_hints")) {
            int countFree = AppController.getPrefs().getInt("free_hints", 0);
            if (countFree > 0) {
                free[0] = true;
                hintOneFirstLit.setText("(" + countFree + ")");
            }

        }

        //set layout
        builder.setView(rootView);
        builder.setCancelable(true);
        final AlertDialog dialogHints = builder.create();
        dialogHints.getWindow().setBackgroundDrawableResource(R.drawable.shapedial);
        dialogHints.show();

        hintOneFirstLit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.playClickSound();

                // Each text button and its image twin call the same listener method. A change to
                // one handler needs the same change in its twin.
                hintListener.useHint(free[0]);
                dialogHints.dismiss();
            }
        });

        hintAllFirstLit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.playClickSound();

                hintListener.useWordHint();
                dialogHints.dismiss();
            }
        });

        oneLitImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.playClickSound();

                hintListener.useHint(free[0]);
                dialogHints.dismiss();
            }
        });

        allLitImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.playClickSound();

                hintListener.useWordHint();
                dialogHints.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.playClickSound();
                dialogHints.dismiss();
            }
        });

        // Framework click sounds are off on all five controls because every handler plays
        // AppController's sound.
        hintOneFirstLit.setSoundEffectsEnabled(false);
        hintAllFirstLit.setSoundEffectsEnabled(false);
        oneLitImgBtn.setSoundEffectsEnabled(false);
        allLitImgBtn.setSoundEffectsEnabled(false);
        close.setSoundEffectsEnabled(false);

    }
}
