/*
 * Shows the settings screen: two switches write the sound and reset-button choices straight to the
 * shared preferences, and three touchable rows open the language, progress-reset and policy
 * dialogs. The locale is applied before the layout is inflated, so every string on the screen is
 * resolved in the chosen language. When the player confirms the progress-reset dialog, it calls
 * back into onConfirm, which wipes the preferences and the private data files and then relaunches
 * MainActivity.
 */
package com.quaronor.bestwordgame.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaronor.bestwordgame.analytics.Analytics;
import com.quaronor.bestwordgame.dialog.ConfirmDumpDialog;
import com.quaronor.bestwordgame.dialog.LanguageDialog;
import com.quaronor.bestwordgame.dialog.OpenPolicyDialog;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;
import com.quaronor.bestwordgame.widgets.TouchableLinearLayout;
import com.find.words.letters.puzzle.crosswords.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SettActivity
        extends AppCompatActivity
        implements View.OnClickListener,
        View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener,
        ConfirmDumpDialog.DumpListener {

    /**
     * Serves two purposes: it is the duration of each background transition, and it is the window,
     * in milliseconds, within which a release still counts as a quick tap.
     */
    private final int pressDelay = 200;

    /**
     * Set on a press and cleared once pressDelay has passed; onTouch reads it on release to decide
     * whether the backward transition must wait.
     */
    private boolean pressed;
    /**
     * Index into R.array.langs for the current language; it is also passed on to LanguageDialog.
     */
    private int langIndex;

    private SwitchCompat volumeSwitch, resetSwitch;
    private TouchableLinearLayout langButton, progressDumpButton, policyButton;
    private RelativeLayout backButton;

    private TextView currLangText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    //CompoundButton.OnCheckedChangeListener will have to override this method
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share one editor, and apply() writes it once at the end without blocking;
        // an unknown switch id commits an empty edit.
        SharedPreferences.Editor ed = AppController.getPreferences().edit();
        AppController.getInstance();

        switch (buttonView.getId()) {
            case R.id.switch_volume:
                // The in-memory flag changes at once, so sound follows the switch without
                // rereading preferences.
                GameSettings.soundEnabled = isChecked;

                ed.putBoolean("volume", isChecked);
                Analytics.logSettings("Звук", GameSettings.soundEnabled ? "On" : "Off");
                break;
            case R.id.switch_reset:
                Analytics.logSettings("Cброс всегда на поле", isChecked ? "On" : "Off");
                // Stored as a View visibility constant rather than a boolean, VISIBLE when on and
                // GONE when off; onCreate maps it back by comparing with VISIBLE.
                ed.putInt("res_butt", isChecked ? View.VISIBLE : View.GONE);
                break;
        }
        ed.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so that the inflated layout and the language name below
        // resolve in the chosen locale.
        applyLanguage();

        // Defaults to 0, the first entry of R.array.langs; the value must lie within that array or
        // the lookup below throws.
        langIndex = getIntent().getIntExtra("langNum", 0);

        setContentView(R.layout.activity_sett);

        currLangText = findViewById(R.id.curr_lang);
        currLangText.setText(
                        getResources().getStringArray(R.array.langs)[langIndex]
        );

        volumeSwitch = findViewById(R.id.switch_volume);
        volumeSwitch.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so whenever the stored value differs from
        // the layout's initial state, onCheckedChanged runs, writes the same value back and logs a
        // settings event.
        volumeSwitch.setChecked(AppController.getPreferences().getBoolean("volume", true));

        resetSwitch = findViewById(R.id.switch_reset);
        resetSwitch.setOnCheckedChangeListener(this);
        // A missing key reads as GONE, so the switch starts off.
        resetSwitch.setChecked(AppController.getPreferences().getInt("res_butt", View.GONE) == View.VISIBLE);

        langButton = findViewById(R.id.lang);
        langButton.setOnTouchListener(this);

        progressDumpButton = findViewById(R.id.progr_dump);
        progressDumpButton.setOnTouchListener(this);

        policyButton = findViewById(R.id.policy);
        policyButton.setOnTouchListener(this);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // Platform click sounds are turned off for all six controls.
        volumeSwitch.setSoundEffectsEnabled(false);
        resetSwitch.setSoundEffectsEnabled(false);
        langButton.setSoundEffectsEnabled(false);
        progressDumpButton.setSoundEffectsEnabled(false);
        backButton.setSoundEffectsEnabled(false);
        policyButton.setSoundEffectsEnabled(false);

        Analytics.logInteraction("Экран", "Настройки");
    }

    /**
     * Removes every preference and then writes launch_mode = 1, so that is the only key the
     * restarted app finds; afterwards every regular file under the private data directory is
     * deleted, while the subdirectories themselves stay.
     */
    private void clearCacheAndRestart() {
        SharedPreferences.Editor ed = AppController.getPreferences().edit();

        ed.clear();

        ed.putInt("launch_mode", 1);
        ed.apply();

        // getDir creates the directory if it does not exist yet.
        File dataDir = getDir("data", MODE_PRIVATE);
        ArrayList<File> files = listFilesRecursive(dataDir);
        for (File file : files) {
            Log.i("TAG", "SettActivity clearCashe files " + file.getName());
            if (file.exists()) {
                file.delete();
            }
        }

        Intent restartIntent = new Intent (this, MainActivity.class);
        startActivity(restartIntent);
        finish();
    }

    /**
     * Walks the tree depth-first and returns only regular files, adding each directory's contents
     * where that directory was met; a root listing folder a (holding x) and then file y gives
     * [a/x, y].
     */
    public ArrayList<File> listFilesRecursive (File dir) {
        ArrayList<File> fileList = new ArrayList< >();
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                fileList.addAll(listFilesRecursive(file));
            } else {
                fileList.add(file);
            }
        }
        return fileList;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppController.getInstance();

        // Each touch event gets its own Handler on the UI thread, used to post the delayed steps
        // below.
        final Handler h = new Handler();
        TouchableLinearLayout button = null;
        // The row is looked up again by its id; any other view returns false, leaving its touches
        // alone.
        switch (v.getId()) {
            case R.id.lang:
                button = findViewById(R.id.lang);
                break;
            case R.id.progr_dump:
                button = findViewById(R.id.progr_dump);
                break;
            case R.id.policy:
                button = findViewById(R.id.policy);
                break;
        }

        if (button == null) {
            return false;
        }


        // Down, up and cancel are handled. Move events change nothing.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                ((TransitionDrawable) button.getBackground()).reverseTransition(pressDelay);
                pressed = true;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pressed = false;
                    }
                }, pressDelay);
                break;
            case MotionEvent.ACTION_UP:
                // A release within 200 ms of the press would cut the pressed animation short, so
                // the flip back waits another 200 ms; a slower release flips back at once.
                if (pressed) {
                    final TouchableLinearLayout fButton = button;
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((TransitionDrawable) fButton.getBackground()).reverseTransition(pressDelay);
                        }
                    }, pressDelay);
                } else {
                    ((TransitionDrawable) button.getBackground()).reverseTransition(pressDelay);
                }

                // The row's dialog opens on every release, wherever the finger is at that moment.
                switch (button.getId()) {
                    case R.id.lang:
                        LanguageDialog.show(this, langIndex);
                        break;
                    case R.id.progr_dump:
                        ConfirmDumpDialog.show(this);
                        break;
                    case R.id.policy:
                        OpenPolicyDialog.show(this);
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch flips the row back and opens nothing.
                ((TransitionDrawable) button.getBackground()).reverseTransition(pressDelay);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    /**
     * Called by ConfirmDumpDialog once the player confirms the reset.
     */
    @Override
    public void onConfirm() {
        clearCacheAndRestart();
    }

    public void applyLanguage() {
        // GameSettings.language is used as a language code; both the default locale and the base
        // context's resources are switched to it.
        Locale locale = new Locale(GameSettings.language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        Log.i("TAG", "MainActivity langSet kkk " + " config.locale " + config.locale);
    }
}
