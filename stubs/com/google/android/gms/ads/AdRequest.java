// Stand-in for the Google Mobile Ads SDK's ad request.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /** Adds extras for a mediation adapter. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
