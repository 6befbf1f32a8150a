// Stand-in for the Yandex AppMetrica Push SDK: initialising is only written to the Android log
// (tag "YandexMetrica"); no push server.
package com.yandex.metrica.push;

import android.content.Context;
import android.util.Log;

public final class YandexMetricaPush {

    private YandexMetricaPush() {
    }

    public static void init(Context context) {
        Log.i("YandexMetrica", "push init " + context.getClass().getSimpleName());
    }
}
