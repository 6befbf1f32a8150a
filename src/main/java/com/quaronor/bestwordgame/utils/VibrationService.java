package com.quaronor.bestwordgame.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.Toast;

public class VibrationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start vibrates for 500 ms, shows a long toast and stops the service. onBind returns
     * null, so the service can only be started, not bound.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);


        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        v.vibrate(500);

        Toast.makeText(getApplicationContext(), "Вибрация активирована", Toast.LENGTH_LONG).show();
        stopSelf(startId);
    }

}
