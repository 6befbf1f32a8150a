/*
 * Shows a notice built from the no-connection layout with one OK button. OK plays the click sound
 * and dismisses, and the back button can also close the dialog. The context must be a
 * MainActivity, which is cast to apply its locale before inflation.
 */
package com.quaronor.bestwordgame.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.utils.AppController;
import com.find.words.letters.puzzle.crosswords.R;

public class NoConnectionDialog {
    public static void show(Context context) {
        ((MainActivity) context).applyLocale();

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.container_no_conn, null);

        final Button ok = rootView.findViewById(R.id.ok_btn);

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

        // Framework click sound is off because the handler plays AppController's click sound
        // instead.
        ok.setSoundEffectsEnabled(false);
    }
}
