// Stand-in for the Firebase core SDK: initialising only remembers the application context,
// which the other Firebase stand-ins use for the device's private storage.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static Context appContext;

    private FirebaseApp() {
    }

    public static void initializeApp(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initializeApp(Context); for the other stand-ins. */
    public static Context applicationContext() {
        if (appContext == null) {
            throw new IllegalStateException("FirebaseApp is not initialized in this process");
        }
        return appContext;
    }
}
