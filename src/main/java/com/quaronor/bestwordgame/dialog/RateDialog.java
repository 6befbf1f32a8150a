/*
 * Shows the rate-the-app prompt. When the prompt was opened over a level-win dialog, it closes
 * that dialog and moves on to the next level. showRateAlert() first records, in preferences and in
 * GameSettings, that the prompt was shown, then displays a non-cancelable dialog with three
 * buttons. Each button logs analytics, dismisses, and then either calls hideWinAlert() or hides
 * the activity's background. hideWinAlert() schedules the next level at 800 ms and the win
 * dialog's dismissal 150 ms later.
 */
package com.quaronor.bestwordgame.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.analytics.Analytics;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;
import com.find.words.letters.puzzle.crosswords.R;

public class RateDialog {

    /**
     * Must run on a thread with a Looper, normally the UI thread, because new Handler() binds to
     * the current thread's Looper.
     */
    public static void hideWinAlert(final Dialog dialogWin, final MainActivity main, View backg) {
        // backg stays visible while the two delayed tasks run.
        backg.setVisibility(View.VISIBLE);

        final Handler handler = new Handler();
        final Runnable nextLevelTask = new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "RateAlert hideWinAlert main.nextLevel ");

                main.nextLevel();

                // Removes any other pending post of this same task, which has already run once.
                handler.removeCallbacks(this);
            }
        };

        final Runnable dismissWinTask = new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "RateAlert hideWinAlert dialogWin.dismiss ");

                dialogWin.dismiss();
                handler.removeCallbacks(this);
                // Both flags are cleared only after the win dialog is dismissed, so they stay true
                // through the 150 ms gap after nextLevel().
                GameSettings.isWinDialog = false;
                GameSettings.isLevelComplete = false;
            }
        };

        // Order matters. nextLevel() runs at 800 ms and the win dialog is dismissed at 950 ms, so
        // the next level is prepared while the win dialog is still showing.
        handler.postDelayed(nextLevelTask, 800);
        handler.postDelayed(dismissWinTask, 150 + 800);
    }

    public static void showRateAlert(final MainActivity main, final Context thisContext, final boolean isWinDialog, final AlertDialog dialogWin, final View backg) {

        // These are written before the dialog appears, so the prompt counts as shown even if the
        // user never answers it.
        SharedPreferences.Editor editor = AppController.getPrefs().edit();
        editor.putBoolean("can_rate", false);
        editor.apply();
        GameSettings.rateDialogShown = true;

        main.applyLocale();

        final AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
        LayoutInflater inflater = (LayoutInflater) thisContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.container_rate, null);

        final Button cansel = rootView.findViewById(R.id.rate_cancel);
        final Button later = rootView.findViewById(R.id.rate_later);
        final Button rateNow = rootView.findViewById(R.id.rate_now);

        //set layout
        builder.setView(rootView);
        // Not cancelable: back cannot close it, so closing goes through one of the three buttons
        // and their follow-up handling.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shapedial);
        // Removes the dimming behind this dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();

        cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logInteraction("Оценить","Не буду");
                AppController.logEvent("RATE_CANCEL");

                SharedPreferences.Editor editor = AppController.getPrefs().edit();
                // Cancel and rate-now set dont_rate; the later button leaves it unchanged.
                editor.putBoolean("dont_rate", true);
                editor.apply();
                dialog.dismiss();
                // When isWinDialog is true but dialogWin is null, the background is hidden instead
                // of the win dialog being closed.
                if (isWinDialog && dialogWin != null) {
                    hideWinAlert(dialogWin, main, backg);

                } else {
                    main.setBackgroundVisibility(View.GONE);
                }

            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logInteraction("Оценить","Позже");
                AppController.logEvent("RATE_LATER");
                dialog.dismiss();
                if (isWinDialog && dialogWin != null) {
                    hideWinAlert(dialogWin, main, backg);
                } else {
                    main.setBackgroundVisibility(View.GONE);
                }

            }
        });

        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logInteraction("Оценить","Сейчас");
                AppController.logEvent("RATE_NOW");
                SharedPreferences.Editor editor = AppController.getPrefs().edit();
                editor.putBoolean("dont_rate", true);
                editor.apply();
                // If no app handles the store URI, the error is logged and the flow continues, so
                // the dialog is still dismissed and the follow-up still runs.
                try {
                    thisContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + thisContext.getResources().getString(R.string.app_package_name))));
                } catch (ActivityNotFoundException e) {
                    AppController.logError("_4_" + e);
                    Log.e("TAG", "RateAlert rateNow e " + e);
                }
                dialog.dismiss();
                if (isWinDialog && dialogWin != null) {
                    hideWinAlert(dialogWin, main, backg);
                } else {
                    main.setBackgroundVisibility(View.GONE);
                }

            }
        });
    }
}
