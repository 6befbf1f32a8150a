/*
 * Shows a share-invitation dialog over MainActivity. show() applies the activity's locale,
 * inflates the layout into an AlertDialog with a custom background, and then wires two controls.
 * The close area only dismisses the dialog. The OK button logs an analytics interaction, asks the
 * activity to share the game and dismisses. The context is cast to MainActivity for both the
 * locale and the share call, so no other context works.
 */
package com.quaronor.bestwordgame.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.analytics.Analytics;
import com.find.words.letters.puzzle.crosswords.R;

public class CallFriendDialog {
    public static void show(final Context context) {

        ((MainActivity) context).applyLocale();

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.container_call_friend, null);

        final RelativeLayout close = rootView.findViewById(R.id.close_call_friend);
        final Button ok = rootView.findViewById(R.id.btn_call_friend);

        //set layout
        builder.setView(rootView);
        builder.setCancelable(true);
        final AlertDialog dialogCallFriend = builder.create();
        dialogCallFriend.getWindow().setBackgroundDrawableResource(R.drawable.shapedial);
        dialogCallFriend.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallFriend.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logInteraction("Кнопка","Поделиться");
                ((MainActivity) context).shareGame();
                dialogCallFriend.dismiss();
            }
        });

        // Turns off the framework click sound for the close area. This handler plays no sound of
        // its own either.
        close.setSoundEffectsEnabled(false);
    }
}
