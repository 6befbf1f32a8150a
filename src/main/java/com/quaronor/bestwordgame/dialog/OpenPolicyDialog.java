/*
 * Asks for confirmation before leaving the app to view the privacy policy page. OK plays the click
 * sound, starts a browser view intent for the policy address, then dismisses. Cancel only plays
 * the sound and dismisses. The layout reuses the same button ids as the dump confirmation dialog.
 * The context must be a SettActivity.
 */
package com.quaronor.bestwordgame.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quaronor.bestwordgame.activities.SettActivity;
import com.quaronor.bestwordgame.utils.AppController;
import com.find.words.letters.puzzle.crosswords.R;

public class OpenPolicyDialog {

    /**
     * context is final because the OK handler uses it to start the browser intent.
     */
    public static void show(final Context context) {

        ((SettActivity) context).applyLanguage();


        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.container_conf_open_br, null);

        final Button ok = rootView.findViewById(R.id.dump_ok);
        final Button cansel = rootView.findViewById(R.id.dump_cancel);

        //set layout
        builder.setView(rootView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shapedial);
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.playClickSound();

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.puzzles.example/"));
                // The intent starts before dismiss(), with the settings activity as the launching
                // context.
                context.startActivity(browserIntent);

                dialog.dismiss();
            }
        });
        cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.playClickSound();
                dialog.dismiss();
            }
        });

        // Framework click sounds are off because both handlers play AppController's sound.
        ok.setSoundEffectsEnabled(false);
        cansel.setSoundEffectsEnabled(false);
    }
}
