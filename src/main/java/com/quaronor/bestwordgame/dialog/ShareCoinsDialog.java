/*
 * Shows a cancelable dialog with a message from the caller and an OK button that plays a click
 * sound and dismisses it. The context must be a MainActivity, since it is cast to apply the locale
 * before the layout is inflated.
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

public class ShareCoinsDialog {

    public static void showShareCoins(final Context context, String msg) {
        ((MainActivity) context).applyLocale();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View cv = inflater.inflate(R.layout.container_share_rew_coins, null);
        final Button okBtn = cv.findViewById(R.id.ok_btn);
        TextView textView = cv.findViewById(R.id.msg);
        textView.setText(msg);
        builder.setView(cv);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.shapedial);

        dialog.show();
        // The listener is attached after show(); the button belongs to the inflated view that was
        // set before create().
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.playClickSound();
                dialog.dismiss();
            }
        });
        // The default click sound is turned off because the handler already plays one through
        // AppController.
        okBtn.setSoundEffectsEnabled(false);
    }


}
