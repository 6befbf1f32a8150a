// Stand-in for the Google consent SDK's consent form: loading succeeds at once; showing reports
// the form opened and then closed with NON_PERSONALIZED chosen.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public final class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onConsentFormLoaded();
        }
    }

    public void show() {
        if (listener != null) {
            listener.onConsentFormOpened();
            // Fixed answer here: NON_PERSONALIZED, no ad-free preference, and no form is shown,
            // whereas the SDK reports what the user picked.
            listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
        }
    }

    public static final class Builder {

        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
