/*
 * Tells the player that a reward limit has been reached and picks the message from limitType. The
 * OK button plays the click sound and dismisses. The context must be a MainActivity, which is cast
 * to apply its locale before inflation.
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

public class LimitRewardDialog {
    public static void show(final Context context, int limitType) {
        ((MainActivity) context).applyLocale();

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.container_limit_reward, null);

        final Button ok = rootView.findViewById(R.id.ok_btn);
        final TextView msg = rootView.findViewById(R.id.msg);

        String message;
        // Only types 0 and 4 set a message. For example, limitType 4 formats the daily string with
        // "10". Any other value leaves the text that the layout defines.
        if (limitType == 0) {
            message = context.getResources().getString(R.string.rew_limit_min_mess);
            msg.setText(message);

        } else if (limitType == 4) {
            message = context.getResources().getString(R.string.rew_limit_day_mess, String.valueOf(10));
            msg.setText(message);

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
