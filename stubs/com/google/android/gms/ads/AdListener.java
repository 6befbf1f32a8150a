// Stand-in for the Google Mobile Ads SDK's ad listener: every callback does nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Failed to load, with an error code. */
    public void a(int errorCode) {
    }

    public void b() {
    }

    /** Loaded. */
    public void c() {
    }

    /** Opened. */
    public void d() {
    }

    /** Left the application. */
    public void e() {
    }

    /** Closed. */
    public void f() {
    }

    /** Clicked. */
    public void j_() {
    }
}
