// Stand-in for the Yandex AppMetrica SDK: each call is written to the Android log under the tag
// "YandexMetrica" instead of being sent; there is no install referrer for deferred deep links.
package com.yandex.metrica;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {

    static final String TAG = "YandexMetrica";

    private YandexMetrica() {
    }

    public static void resumeSession(Activity activity) {
        Log.i(TAG, "resumeSession " + activity.getClass().getSimpleName());
    }

    public static void pauseSession(Activity activity) {
        Log.i(TAG, "pauseSession " + activity.getClass().getSimpleName());
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, "reportEvent " + eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.i(TAG, "reportEvent " + eventName + " " + attributes);
    }

    public static void reportAppOpen(Activity activity) {
        Log.i(TAG, "reportAppOpen " + activity.getIntent().getAction() + " " + activity.getIntent().getDataString());
    }

    public static void requestDeferredDeeplinkParameters(DeferredDeeplinkParametersListener listener) {
        Log.i(TAG, "requestDeferredDeeplinkParameters");
        listener.onError(DeferredDeeplinkParametersListener.Error.NO_REFERRER, null);
    }
}
