package com.telvero.lockscreen.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.telvero.lockscreen.utils.LockscreenSettings;

/**
 * Starts or stops LockscreenService on screen-on, screen-off and boot, following the lockscreen
 * and power-saving settings.
 */
public class LockscreenIntentReceiver extends BroadcastReceiver {

	Handler handler = new Handler();
    Context savedContext;

    public Runnable delayedLockTask = new Runnable() {

        @Override
        public void run() {

        	stopLockscreen(savedContext);
        }
	};

	@Override
	public void onReceive(Context context, Intent intent) {
        // Kept for delayedLockTask, which runs later and has no context of its own. Each broadcast
        // overwrites it.
        savedContext = context;
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            startLockscreen(context);
            // With power saving off, screen-on cancels the stop that the last screen-off
            // scheduled.
            if( !isPowerSaving(savedContext) )
                handler.removeCallbacks(delayedLockTask);
		}

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            if( isPowerSaving(savedContext) ){
                stopLockscreen(savedContext);
            } else {
                startLockscreen(context);
                // Without power saving, the service is started on screen-off and stopped 60 000 ms
                // (one minute) later, unless the screen comes back on first.
                handler.postDelayed(delayedLockTask, (60 * 1000));
            }
		}

		// boot, startup
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (isLockscreenEnabled(context)) {
				context.startService(new Intent(context,
						LockscreenServiceStart.class));
				startLockscreen(context);
			}
		}
	}

    private void startLockscreen( Context context ){
        // On API 23 and later the service starts only if overlay permission has been granted.
        // Otherwise nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                if (isLockscreenEnabled(context)) {
                    context.startService(new Intent(context, LockscreenService.class));
                }
            }
        } else {
            if (isLockscreenEnabled(context)) {
                context.startService(new Intent(context, LockscreenService.class));
            }
        }
    }

    private void stopLockscreen( Context context ){
        if (isLockscreenEnabled(context)) {
            savedContext.stopService(new Intent(savedContext, LockscreenService.class));
        }
    }

	/** Lockscreen oder Preferences aktiv? **/
	public boolean isLockscreenEnabled(Context context) {
        return LockscreenSettings.getInstance(context).isLockscreenActive();
	}

    public boolean isPowerSaving(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PrefLockscreenSetting", Context.MODE_PRIVATE);
        // Power saving counts as on when the preference has never been set.
        return prefs.getBoolean("PrefLockscreenPowerSaving", true);
    }
}
