package com.quaronor.bestwordgame.utils;

import android.util.Log;

/**
 * Flags that decide when an interstitial may be shown.
 */
public class AdState {

    /**
     * True when ads are available again: MainActivity's resumeAdRunnable sets it 40 s after the
     * start and 10 s after an ad closed; showing an ad or pausing clears it.
     */
    public static boolean isShowing;

    /**
     * True once the board has not been touched for 6 s (GameFragment).
     */
    public static boolean availAfterTouch;

    /**
     * Asked on every timer tick of a game. An in-game interstitial is due when ads are available
     * again and the board is idle. A true answer
     * clears isShowing, so the following ticks do not ask for another ad until resumeAdRunnable
     * runs again.
     */
    public static boolean isAdTime(int elapsedSeconds, int level, String difficulty) {
        if (isShowing && availAfterTouch) {
            isShowing = false;
            Log.i("TAG", "AdState isAdTime " + difficulty + "_" + level + " at " + elapsedSeconds + " s");
            return true;
        }
        return false;
    }
}
