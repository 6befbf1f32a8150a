/*
 * Offers a reward and, if the player accepts, passes the word and sum back to the activity through
 * RewardListener. The message is reward_text by default, or want_coins when isMainActivity is
 * true, each formatted with "10". Receive calls the listener, logs the interaction and dismisses.
 * Cancel only dismisses and does not notify the listener. The context must be a MainActivity that
 * also implements RewardListener.
 */
package com.quaronor.bestwordgame.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.analytics.Analytics;
import com.find.words.letters.puzzle.crosswords.R;

public class RewardDialog {
    /**
     * Static and replaced on each show(), so receive clicks reach the context passed most
     * recently.
     */
    public static RewardListener rewardListener;

    public interface RewardListener {
        void onReward(String word, int sum);
    }

    public static void show(final Context context, final String word, final int sum, final boolean isMainActivity) {
        ((MainActivity) context).applyLocale();

        // Cast before the dialog is built, so a context without RewardListener fails before
        // anything is shown.
        rewardListener = (RewardListener) context;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.container_reward, null);

        final Button receive = rootView.findViewById(R.id.reward_receive);
        final Button cancel = rootView.findViewById(R.id.reward_cancel);
        final TextView mess = rootView.findViewById(R.id.msg);

        String string = context.getResources().getString(R.string.reward_text, String.valueOf(10));
        mess.setText(string);
        // Overrides the text set just above. For example, with isMainActivity true only the
        // want_coins message is visible.
        if (isMainActivity) {
            String s =  context.getResources().getString(R.string.want_coins, String.valueOf(10));
            mess.setText(s);
        }

        //set layout
        builder.setView(rootView);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shapedial);
        dialog.show();

        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // word and sum are passed through unchanged from show(). The listener runs before
                // the analytics log and the dismissal.
                rewardListener.onReward(word, sum);
                Analytics.logInteraction("Кнопка","Ревард");
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

}
