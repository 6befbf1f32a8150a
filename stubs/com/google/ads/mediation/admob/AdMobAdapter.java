// Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter (only its class is used, as
// the key for network extras).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
