package com.quaronor.bestwordgame.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronor.bestwordgame.dialog.RewardDialog;
import com.quaronor.bestwordgame.model.LevelData;
import com.find.words.letters.puzzle.crosswords.R;
import com.yandex.metrica.YandexMetrica;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application class (declared in the manifest). It keeps the application instance for the
 * static helpers below: preferences, files in the private "data" folder and the bundled assets,
 * JSON conversion, sounds, toasts, the reward dialog, analytics (report* to YandexMetrica, log* to the
 * Android log).
 */
public class AppController extends Application {

    // the amount offered by the reward dialog, which always shows 10
    private static final int REWARD_COINS = 10;

    private static AppController instance;

    /**
     * True until the main menu has played its intro once in this process.
     */
    public static boolean firstLaunch = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    // preferences

    /**
     * getPrefs and getPreferences are the same store.
     */
    public static SharedPreferences getPrefs() {
        return instance.getSharedPreferences("settings", MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return getPrefs();
    }

    public static SharedPreferences getRewardPrefs() {
        return instance.getSharedPreferences("reward", MODE_PRIVATE);
    }

    // files

    /**
     * Reads fileName from the private "data" folder or, if it is not there, the bundled asset of
     * that name. Returns "" when neither can be read.
     */
    public static String readFile(Context context, String fileName) {
        File file = new File(context.getDir("data", Context.MODE_PRIVATE), fileName);
        try {
            if (file.exists()) {
                return readStream(new FileInputStream(file));
            }
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            reportError("_40_" + e);
            Log.e("TAG", "AppController readFile " + fileName + " " + e);
            return "";
        }
    }

    /**
     * Reads a bundled level file (assets). Returns "" when it cannot be read.
     */
    public static String readLevelFile(Context context, String fileName) {
        try {
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            reportError("_41_" + e);
            Log.e("TAG", "AppController readLevelFile " + fileName + " " + e);
            return "";
        }
    }

    /**
     * Writes content to fileName in the private "data" folder, replacing an older file.
     */
    public static void writeFile(String content, Context context, String fileName) {
        File file = new File(context.getDir("data", Context.MODE_PRIVATE), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            reportError("_42_" + e);
            Log.e("TAG", "AppController writeFile " + fileName + " " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("TAG", "AppController writeFile close " + e);
                }
            }
        }
    }

    public static void writeToFile(String content, Context context, String fileName) {
        writeFile(content, context, fileName);
    }

    public static void saveFile(String content, Context context, String fileName) {
        writeFile(content, context, fileName);
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    // JSON

    public static String stringListToJson(ArrayList<String> list) {
        return new JSONArray(list).toString();
    }

    /**
     * Returns an empty list for empty or malformed input.
     */
    public static ArrayList<String> stringListFromJson(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            reportError("_43_" + e);
        }
        return list;
    }

    /**
     * Each boolean[] becomes an inner array: [[true,false],[false,false]].
     */
    public static String booleanListToJson(ArrayList<boolean[]> list) {
        JSONArray array = new JSONArray();
        for (boolean[] flags : list) {
            JSONArray inner = new JSONArray();
            for (boolean flag : flags) {
                inner.put(flag);
            }
            array.put(inner);
        }
        return array.toString();
    }

    public static ArrayList<boolean[]> booleanListFromJson(String json) {
        ArrayList<boolean[]> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONArray inner = array.getJSONArray(i);
                boolean[] flags = new boolean[inner.length()];
                for (int j = 0; j < flags.length; j++) {
                    flags[j] = inner.getBoolean(j);
                }
                list.add(flags);
            }
        } catch (JSONException e) {
            reportError("_44_" + e);
        }
        return list;
    }

    /**
     * Loads the colour map (cell index to drawable id) saved under key. Returns a new mutable map,
     * empty when nothing was saved.
     */
    public static Map<Integer, Integer> loadColorMap(Context context, String key) {
        Map<Integer, Integer> map = new HashMap<>();
        String json = getPrefs().getString("colors_" + key, null);
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> cells = object.keys();
            while (cells.hasNext()) {
                String cell = cells.next();
                map.put(Integer.valueOf(cell), object.getInt(cell));
            }
        } catch (JSONException | NumberFormatException e) {
            reportError("_45_" + e);
        }
        return map;
    }

    /**
     * Saves the map as {"cell index": drawable id} in the preferences, so a progress reset clears it.
     */
    public static void saveColorMap(Map<Integer, Integer> map, Context context, String key) {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                object.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } catch (JSONException e) {
            reportError("_46_" + e);
        }
        getPrefs().edit().putString("colors_" + key, object.toString()).apply();
    }

    /**
     * Each level is its toJson() plus "name", the group name, which parseFull needs back. A null
     * list gives null, and putString(key, null) removes the key.
     */
    public static String levelsToJson(ArrayList<LevelData> levels) {
        if (levels == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (LevelData level : levels) {
                JSONObject item = level.toJson();
                item.put("name", level.getName());
                array.put(item);
            }
        } catch (JSONException e) {
            reportError("_47_" + e);
        }
        return array.toString();
    }

    public static ArrayList<LevelData> jsonToLevels(String json) {
        ArrayList<LevelData> levels = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                LevelData level = new LevelData();
                level.parseFull(item, item.optString("name"));
                levels.add(level);
            }
        } catch (JSONException e) {
            reportError("_48_" + e);
        }
        return levels;
    }

    // views and dialogs

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setButtonBackground(int drawableRes, Button button) {
        button.setBackgroundResource(drawableRes);
    }

    public static void loadImage(Context context, int drawableRes, ImageView imageView) {
        imageView.setImageResource(drawableRes);
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(instance, text, duration).show();
    }

    /**
     * A toast in the middle of the screen, for messages about a wrong move.
     */
    public static void showAlertToast(String text, int duration) {
        Toast toast = Toast.makeText(instance, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Tells the player that the hint just used was free, with a toast above the given button.
     */
    public static void showNotice(int duration, boolean free, Button button) {
        if (!free) {
            return;
        }
        // The button's context is the activity, whose resources carry the app's chosen language.
        Context context = button != null ? button.getContext() : instance;
        Toast toast = Toast.makeText(context, context.getString(R.string.hint_free), duration);
        if (button != null) {
            int[] location = new int[2];
            button.getLocationOnScreen(location);
            toast.setGravity(Gravity.TOP | Gravity.START, location[0], Math.max(0, location[1] - button.getHeight()));
        }
        toast.show();
    }

    /**
     * Not enough coins for a hint: offers coins for a rewarded ad. context must be the MainActivity
     * (RewardDialog needs it); wantCoins selects the "want coins" text of the dialog.
     */
    public static void showCoinsShortage(Context context, View mediaButton, boolean wantCoins) {
        if (context == null) {
            Log.e("TAG", "AppController showCoinsShortage context = null");
            return;
        }
        RewardDialog.show(context, "coins_shortage", REWARD_COINS, wantCoins);
    }

    /**
     * The media button of the main screen: offers coins for a rewarded ad.
     */
    public static void onMediaButtonClick(Context context, View mediaButton, boolean wantCoins) {
        RewardDialog.show(context, "media_button", REWARD_COINS, wantCoins);
    }

    // sounds

    public static void onButtonClick() {
        playClickSound();
    }

    public static void playClickSound() {
        playSound(AudioManager.FX_KEY_CLICK);
    }

    public static void playOpenSound() {
        playSound(AudioManager.FX_KEYPRESS_RETURN);
    }

    /**
     * The views mute their own click sound, so the app plays it here. The volume variant of
     * playSoundEffect does not depend on the system touch-sound setting; the settings switch
     * (GameSettings.soundEnabled) decides instead.
     */
    private static void playSound(int effect) {
        if (!GameSettings.soundEnabled) {
            return;
        }
        AudioManager audioManager = (AudioManager) instance.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(effect, -1);
        }
    }

    // analytics and errors

    public static void onNewbieLevelsCompleted() {
        logEvent("NEWBIE_LEVELS_COMPLETED");
        reportEvent("NEWBIE_LEVELS_COMPLETED");
    }

    public static void logEvent(String event) {
        Log.i("TAG", "AppController logEvent " + event);
    }

    public static void reportEvent(String event) {
        YandexMetrica.reportEvent(event);
    }

    public static void logEventParam(String event, String key, String value) {
        Log.i("TAG", "AppController logEventParam " + event + " " + key + " = " + value);
    }

    public static void reportEventParam(String event, String key, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        YandexMetrica.reportEvent(event, params);
    }

    public static void logHintUse(String hint, String level, int value) {
        Log.i("TAG", "AppController logHintUse " + hint + " " + level + " " + value);
    }

    public static void reportHintUse(String hint, String level, int coins) {
        Map<String, Object> params = new HashMap<>();
        params.put("hint", hint);
        params.put("level", level);
        params.put("coins", coins);
        YandexMetrica.reportEvent("HINT_USE", params);
    }

    public static void logLevelStart(String level, String difficulty) {
        Log.i("TAG", "AppController logLevelStart " + difficulty + " " + level);
    }

    public static void reportLevelStart(String level, String difficulty) {
        YandexMetrica.reportEvent("LEVEL_START", levelParams(level, difficulty));
    }

    public static void logLevelComplete(String level, String difficulty) {
        Log.i("TAG", "AppController logLevelComplete " + difficulty + " " + level);
    }

    public static void reportLevelComplete(String level, String difficulty) {
        YandexMetrica.reportEvent("LEVEL_COMPLETE", levelParams(level, difficulty));
    }

    private static Map<String, Object> levelParams(String level, String difficulty) {
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        params.put("difficulty", difficulty);
        return params;
    }

    public static void logLocale(String locale) {
        Log.i("TAG", "AppController logLocale " + locale);
    }

    public static void reportLocale(String locale) {
        Map<String, Object> params = new HashMap<>();
        params.put("locale", locale);
        YandexMetrica.reportEvent("LOCALE", params);
    }

    public static void logCompletedLevels(String count, String time) {
        Log.i("TAG", "AppController logCompletedLevels " + count + " time " + time);
    }

    public static void logLevelDifficulty(String level, String difficulty) {
        Log.i("TAG", "AppController logLevelDifficulty " + difficulty + " " + level);
    }

    public static void logLevelWin() {
        Log.i("TAG", "AppController logLevelWin");
    }

    /**
     * params holds the utm values under "source", "medium" and "campaign".
     */
    public static void logCampaign(Bundle params) {
        Log.i("TAG", "AppController logCampaign " + params.getString("source") + " / " + params.getString("medium")
                + " / " + params.getString("campaign"));
    }

    public static void logInviteShared() {
        Log.i("TAG", "AppController logInviteShared");
    }

    public static void logReferralSignUp() {
        Log.i("TAG", "AppController logReferralSignUp");
    }

    public static void logError(String message) {
        Log.e("TAG", "AppController logError " + message);
    }

    /**
     * Errors go to the Android log and to YandexMetrica as an "ERROR" event.
     */
    public static void reportError(String message) {
        Log.e("TAG", "AppController reportError " + message);
        Map<String, Object> params = new HashMap<>();
        params.put("message", message);
        YandexMetrica.reportEvent("ERROR", params);
    }

    public static void logCrash(String message) {
        Log.e("TAG", "AppController logCrash " + message);
    }

    public static void logException(String message) {
        Log.e("TAG", "AppController logException " + message);
    }

    public static void logWarning(String message) {
        Log.w("TAG", "AppController logWarning " + message);
    }

    public static void log(String message) {
        Log.i("TAG", "AppController log " + message);
    }
}
