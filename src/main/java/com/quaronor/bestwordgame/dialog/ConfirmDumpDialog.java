/*
 * Asks the user to confirm a dump action from the settings screen and reports a yes back to the
 * hosting activity. show() applies the settings language, treats the context as both SettActivity
 * and DumpListener, then builds and shows the dialog. OK plays the click sound, calls onConfirm()
 * and dismisses. Cancel only plays the sound and dismisses, so cancel and back press never reach
 * the listener.
 */
package com.quaronor.bestwordgame.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quaronor.bestwordgame.activities.SettActivity;
import com.quaronor.bestwordgame.utils.AppController;
import com.find.words.letters.puzzle.crosswords.R;

public class ConfirmDumpDialog {
    /**
     * Implemented by the activity that opens the dialog. It is called only from the OK button.
     */
    public interface DumpListener {
        void onConfirm();
    }

    public static void show(Context context) {
        ((SettActivity) context).applyLanguage();

        // The cast happens up front, so a context without DumpListener fails when the dialog
        // opens, not when OK is pressed.
        final DumpListener dumpListener = (ConfirmDumpDialog.DumpListener) context;


        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.container_conf_dump, null);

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

                // The listener runs before dismiss(), so its work starts while the dialog is still
                // on screen.
                dumpListener.onConfirm();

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

        // Framework click sounds are off because each handler already plays AppController's click
        // sound.
        ok.setSoundEffectsEnabled(false);
        cansel.setSoundEffectsEnabled(false);
    }
}
