// Stand-in for the Google Mobile Ads SDK's rewarded video listener.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    /** Rewarded. */
    void a(RewardItem reward);

    /** Loaded. */
    void o();

    /** Opened. */
    void p();

    /** Started. */
    void q();

    /** Closed. */
    void r();

    /** Left the application. */
    void s();

    /** Failed to load, with an error code. */
    void e(int errorCode);

    /** Video completed. */
    void t();
}
