/*
 * Shows a congratulation message when a level or game ends, with one OK button that plays the
 * click sound and dismisses. The text is built from the word passed in. When that word is shorter
 * than two characters, a game-over message replaces it. The context must be a MainActivity.
 */
package com.quaronor.bestwordgame.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.utils.AppController;
import com.find.words.letters.puzzle.crosswords.R;

public class CongratsDialog {
    /**
     * word must not be null, because it is concatenated before its length is checked.
     */
    public static void show(Context context, String word) {
        ((MainActivity) context).applyLocale();

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.container_congratulate, null);

        final Button ok = rootView.findViewById(R.id.ok_btn);
        final TextView congText = rootView.findViewById(R.id.text_congr);

        // Adds the word and the closing string after whatever text the layout already holds. For
        // example, "CAT" gives the layout text, then "CAT", then the suffix.
        congText.append(word.concat(context.getResources().getString(R.string.conr_text_end)));
        // setText throws away everything appended above. For an empty or one-letter word, only the
        // game-over string remains.
        if (word.length() < 2) { // значит раньше просто закончилась игра, а не переходили на след уровень
            congText.setText(context.getResources().getString(R.string.conr_text_end_game_over));
        }

        //set layout
        builder.setView(rootView);
        builder.setCancelable(true);

        final AlertDialog dialogConnFr = builder.create();
        dialogConnFr.getWindow().setBackgroundDrawableResource(R.drawable.shapedial);
        dialogConnFr.show();


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.playClickSound();
                dialogConnFr.dismiss();
            }
        });

        // Framework click sound is off because the handler plays AppController's sound instead.
        ok.setSoundEffectsEnabled(false);
    }
}
