// Stand-in for the Google Mobile Ads SDK's rewarded video ad: loading succeeds at once; showing
// reports opened, started, completed, the reward (10) and closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {

    private static final int REWARD_AMOUNT = 10;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void a(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the ad unit. */
    public void a(String adUnitId, AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.o();
        }
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.p();
            listener.q();
            listener.t();
            listener.a(new RewardItem(REWARD_AMOUNT));
            listener.r();
        }
    }

    /** Lifecycle: resume. */
    public void b(Context context) {
    }

    /** Lifecycle: pause. */
    public void a(Context context) {
    }

    /** Lifecycle: destroy. */
    public void c(Context context) {
    }
}
