// Stand-in for Google Play services' availability check (play-services-base): services count as
// available, so nothing needs fixing.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Whether Google Play services are available: always ConnectionResult.SUCCESS here. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Would ask the user to install or update Google Play services; nothing to do here. */
    public void makeGooglePlayServicesAvailable(Activity activity) {
    }
}
