/*
 * Shows the level-complete dialog and drives what happens after it. showWin marks the win dialog
 * as open in GameSettings and copies the level, time, best time and score there and into
 * preferences. It then fills and shows the dialog and keeps it in GameSettings.winDialog. The OK
 * button either hands the dialog to the activity's rating flow, or advances to the next level and
 * dismisses the dialog shortly afterwards, clearing the win flags.
 */
package com.quaronor.bestwordgame.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.utils.AdState;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;
import com.find.words.letters.puzzle.crosswords.R;

public class WinDialog {

    /**
     * context is cast to MainActivity for applyLocale and is used to build the dialog, while
     * activity receives nextLevel and showDialog; both are expected to be the same activity.
     */
    public static void showWin(final MainActivity activity, Context context, String text, String time, String recordTime, String lavel) {
        ((MainActivity) context).applyLocale();

        GameSettings.isWinDialog = true;

        Log.i("TAG", "WinAlert isWinDia " + GameSettings.isWinDialog);
        GameSettings.winLevel = lavel;
        GameSettings.winTime = time;
        GameSettings.winBestTime = recordTime;
        GameSettings.winScore = text;
        SharedPreferences.Editor editor = AppController.getPreferences().edit();
        editor.putString("win_level", GameSettings.winLevel);
        editor.putString("win_time", GameSettings.winTime);
        editor.putString("win_best_time", GameSettings.winBestTime);
        editor.putString("win_score", GameSettings.winScore);
        // apply() writes asynchronously, so saving the win details does not hold up showing the
        // dialog.
        editor.apply();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View cv = inflater.inflate(R.layout.container_win, null);
        final TextView scoreMsg = cv.findViewById(R.id.win_score);
        final TextView timeMsg = cv.findViewById(R.id.win_time);
        final TextView recordMsg = cv.findViewById(R.id.win_best_time);
        final TextView level = cv.findViewById(R.id.win_lavel);
        final Button okBtn = cv.findViewById(R.id.ok_btn);
        final String scoreTxt = text;
        final String timeTxt = time;
        final String lavelTxt = lavel;
        final String bestTimeTxt = recordTime;
        scoreMsg.setText(scoreTxt);
        timeMsg.setText(timeTxt);
        recordMsg.setText(bestTimeTxt);
        level.setText(lavelTxt);
        builder.setView(cv);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        GameSettings.winDialog = dialog;
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.shapedial);
        dialog.setCanceledOnTouchOutside(false);
        // Outside touches do not close the dialog, but back still cancels it because setCancelable
        // is true. Dimming behind the window is cleared.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (dialog != null) {
            dialog.show();
        } else {
            Log.e("TAG", "WinAlert dialog = null!!! ");
        }
        // Read once when the dialog opens. A missing key gives 0, which can never pass the rating
        // test because that test requires a value above 5.
        final float completedLevel;
        if (AppController.getPreferences().contains("compl_lev_" + GameSettings.language))
            completedLevel = AppController.getPreferences().getFloat("compl_lev_" + GameSettings.language, 0);

        else completedLevel = 0;

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offer rating only when allowed or on every third completion, past level 5
                if (((AppController.getPreferences().getBoolean("can_rate", false)
                        || (completedLevel % 3.0F == 0))
                        && !GameSettings.rateDialogShown
                        && GameSettings.interWinLoaded
                        && (completedLevel > 5.0F))) {

                    // Example: completedLevel 9 passes both 9 % 3 == 0 and 9 > 5, so rating is
                    // offered if no rate dialog was shown yet and interWinLoaded is true; 10
                    // passes only if can_rate is set.
                    dialogRate(dialog, cv);
                } else
                    dialogNext(dialog);
            }

            private void dialogNext(final AlertDialog dialog) {
                // The Handler binds to the looper of the thread running the click handler, so the
                // delayed dismiss runs on that same thread.
                final Handler handler = new Handler();
                activity.nextLevel();
                final Runnable r = new Runnable() {
                    public void run() {
                        Log.i("TAG", "WinAlert dialog.dismiss ");
                        dialog.dismiss();
                        handler.removeCallbacks(this);
                        GameSettings.isWinInProgress = false;
                    }
                };
                GameSettings.isWinDialog = false;
                // nextLevel has already run and isWinDialog is cleared at once, but the dialog
                // stays visible for 150 ms; isWinInProgress is cleared only when the runnable
                // dismisses it.
                handler.postDelayed(r, 150L);

            }

            private void dialogRate(final AlertDialog dialog, final View cv) {

                activity.showDialog(true, dialog, cv);
                // The dialog is not dismissed here. Its content is hidden while the activity's
                // rating flow receives both the dialog and the view.
                cv.setVisibility(View.INVISIBLE);

            }

        });
    }
}
