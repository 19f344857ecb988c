package com.telvero.lockscreen.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class LockscreenServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Acts only when the "Service" extra equals "ServiceStart", ignoring case.
		if(intent.hasExtra("Service")) {
			if(intent.getStringExtra("Service").equalsIgnoreCase("ServiceStart")) {
				if(!isServiceRunning(LockscreenServiceStart.class, context)) {
					context.startService(new Intent(context,LockscreenServiceStart.class));
				}
			}
		}
	}
	
	/**
	 * Compares the full class name against every running service; Integer.MAX_VALUE asks for all
	 * of them.
	 */
	private boolean isServiceRunning(final Class<?> clazz, Context context) {
	    String serviceName = clazz.getName();

	    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

	    List<RunningServiceInfo> lstRunningService = manager.getRunningServices(Integer.MAX_VALUE);

	    for(RunningServiceInfo runningService : lstRunningService) {
	        if(serviceName.equals(runningService.service.getClassName())) {
	            return true;
	        }
	    }

	    return false;
	}
}
