package com.quaronor.bestwordgame.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yandex.metrica.DeferredDeeplinkParametersListener;
import com.yandex.metrica.YandexMetrica;

import java.util.Map;

public class DeeplinkActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // An app open is reported only on first creation, not when the activity is recreated
            // from saved state.
            if (savedInstanceState == null) {
                YandexMetrica.reportAppOpen(this);
            }
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // Each new intent delivered to the running activity is reported as another open, and
            // deferred deeplink parameters are requested again. The new intent replaces the old
            // one first, so the open is reported with the new link.
            setIntent(intent);
            YandexMetrica.reportAppOpen(this);
            YandexMetrica.requestDeferredDeeplinkParameters(new DeferredDeeplinkParametersListener() {
                @Override
                public void onParametersLoaded(Map<String, String> parameters) {
                    for (String key : parameters.keySet()) {
                        // parameters are not processed
                    }
                }

                @Override
                public void onError(DeferredDeeplinkParametersListener.Error error, String referrer) {
                }
            });
            Log.i("MEE!", "PIDD = 4");
        }
    }
