/*
 * Lists the available languages as radio buttons and switches the game to the one the user clicks.
 * The buttons are built from a string array, sized for the screen and given ids counting up from
 * 100, so a button's id minus 100 is its position in the list. A click stores that position in
 * preferences and deletes the cached dictionary file from the app's private data directory. It
 * then starts MainActivity with the language code and index as extras. The context must be a
 * SettActivity.
 */
package com.quaronor.bestwordgame.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.activities.SettActivity;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;
import com.find.words.letters.puzzle.crosswords.R;

import java.io.File;

public class LanguageDialog {
    /**
     * checkedLang is the zero-based index of the current language. The button at that index starts
     * checked.
     */
    public static void show(final Context context, int checkedLang) {

        ((SettActivity) context).applyLanguage();


        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.container_choose_lang, null);

        final RadioGroup radioGroup = rootView.findViewById(R.id.lang_list);
        final RelativeLayout close = rootView.findViewById(R.id.close_lang);

        String[] items = context.getResources().getStringArray(R.array.langs);

        // Starting id. The switch below maps ids 100 to 105 onto GameSettings.languages indices 0
        // to 5, so the ids and the array order must stay in step.
        int id = 100;
        for (String item : items) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_butt, null);
            radioButton.setText(item);
            radioButton.setTextColor(context.getResources().getColor(R.color.colorWhite));
            // The default is 15sp. A width over 600dp gives 18sp; otherwise a height under 700dp
            // gives 16sp. For example, a 360x640dp screen gets 16 and a 400x800dp screen keeps 15.
            float textSize = 15;

            if (GameSettings.screenWidthDp > 600) {
                textSize = 18;
            } else if (GameSettings.screenHeightDp < 700) {
                textSize = 16;
            }
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            radioButton.setId(id++);
            // id has already been incremented, so id - 100 - 1 is this button's index. The first
            // button gets id 100, id becomes 101, and 101 - 100 - 1 = 0 is compared with
            // checkedLang.
            radioButton.setChecked(id - 100 - 1 == checkedLang);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppController.playClickSound();
                    final String languageToLoad;
                    int langNum = 0;
                    // The clicked view's id is the one assigned in the loop, so each case gives
                    // the item's position in the list.
                    switch (view.getId()) {
                        case 100:
                            langNum = 0;
                            languageToLoad = GameSettings.languages[langNum];
                            break;
                        case 101:
                            langNum = 1;
                            languageToLoad = GameSettings.languages[langNum];
                            break;
                        case 102:
                            langNum = 2;
                            languageToLoad = GameSettings.languages[langNum];
                            break;
                        case 103:
                            langNum = 3;
                            languageToLoad = GameSettings.languages[langNum];
                            break;
                        case 104:
                            langNum = 4;
                            languageToLoad = GameSettings.languages[langNum];
                            break;
                        case 105:
                            langNum = 5;
                            languageToLoad = GameSettings.languages[langNum];
                            break;
                        default:
                            languageToLoad = null;
                            break;
                    }

                    // apply() writes to disk asynchronously, but it updates the in-memory
                    // preferences at once, so MainActivity can read the new value when it starts.
                    SharedPreferences.Editor editor = AppController.getPrefs().edit();
                    editor.putInt("language", langNum);
                    editor.apply();

                    //удаляем старый словарь
                    File directory = context.getDir("data", Context.MODE_PRIVATE);
                    File f = new File(directory, "json_dictionary.json");
                    // The file may not exist, for example before any dictionary was saved. The
                    // result of delete() is only logged, so a failed delete does not stop the
                    // switch.
                    if (f.exists()) {

                        boolean b = f.delete();
                        Log.i("TAG", "LangAlert langChanged " + b);
                    }

                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("languageToLoad", languageToLoad); // to change language in MainActivity
                    i.putExtra("langNum", langNum); // to change language in MainActivity
                    context.startActivity(i);

                }
            });

            radioButton.setSoundEffectsEnabled(false);
            // Adding the buttons to the RadioGroup keeps only one of them checked at a time.
            radioGroup.addView(radioButton);
        }

        //set layout
        builder.setView(rootView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shapedial);
        dialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.playClickSound();
                dialog.dismiss();
            }
        });

        // Framework click sound is off because the close handler plays AppController's sound.
        close.setSoundEffectsEnabled(false);
    }
}
