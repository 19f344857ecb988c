/*
 * Registers LockscreenIntentReceiver for screen-on and screen-off broadcasts while the service
 * lives, and unregisters it on destroy. START_STICKY asks the system to restart the service after
 * it has been killed. On destroy, if the lockscreen is still switched on, the service sends an
 * explicit broadcast to LockscreenServiceReceiver with the extra "Service" set to "ServiceStart".
 */
package com.telvero.lockscreen.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.telvero.lockscreen.utils.LockscreenSettings;

/**
 * Keeps LockscreenIntentReceiver registered for screen on and off while it runs. Destroyed while
 * the lockscreen is still active, it asks LockscreenServiceReceiver to start it again.
 */
public class LockscreenServiceStart extends Service {
    private LockscreenIntentReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new LockscreenIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The registration is tied to this service's lifetime and is undone in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        // isLockscreenActive defaults to true, so the broadcast goes out unless the lock has been
        // switched off.
        if (LockscreenSettings.getInstance(this).isLockscreenActive()) {
            sendBroadcast(new Intent(this, LockscreenServiceReceiver.class).putExtra("Service", "ServiceStart"));
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
