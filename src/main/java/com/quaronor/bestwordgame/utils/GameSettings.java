package com.quaronor.bestwordgame.utils;

import android.support.v7.app.AlertDialog;

/**
 * Process-wide game state shared between the screens. Nothing here is persisted; the values that
 * must outlive the process are copied to AppController.getPrefs() by their owners.
 */
public class GameSettings {

    /**
     * Language codes in the order of R.array.langs. Index 0 is the default and index 4 (Russian)
     * is the fallback for a Ukrainian locale.
     */
    public static String[] languages = {"en", "de", "fr", "es", "ru", "it"};

    // current language code, also the suffix of the per-language preference keys
    public static String language;

    // sound switch of the settings screen (pref "volume"); AppController plays no sound when false
    public static boolean soundEnabled = true;

    // completed share of all levels, 0..1
    public static float completedRatio;
    // number of levels in all groups, summed up by LevelGroup
    public static float totalLevels;

    public static int rulesPage;

    // screen size in dp
    public static float screenWidthDp, screenHeightDp;

    public static boolean adClicked;
    public static boolean interLoaded;
    public static boolean interWinLoaded;
    public static boolean isDone;
    public static boolean isTimerPaused;
    public static boolean isWin;
    public static boolean isWinDialog;
    public static boolean isWinInProgress;
    public static boolean isLevelComplete;
    public static boolean rateDialogShown;

    // texts of the win dialog, kept so a pending win can be shown again after a restart
    public static String winLevel, winTime, winBestTime, winScore;
    public static AlertDialog winDialog;
}
