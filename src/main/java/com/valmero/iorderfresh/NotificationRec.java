/*
 * Passes incoming notification broadcasts to the SDK's notification intent service, keeping the
 * device awake while the service starts, but only if the user's notification preference is on.
 */
package com.valmero.iorderfresh;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.valmero.iorderfresh.util.AppPreferences;
import com.syleza.sdk.GcmNotificationIntentService;

public class NotificationRec extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppPreferences.isNoti(context)) {
			ComponentName comp = new ComponentName(context.getPackageName(), GcmNotificationIntentService.class.getName());
			// Start the service, keeping the device awake while it is launching.
			startWakefulService(context, (intent.setComponent(comp)));
			// The result code is set only when the broadcast was forwarded.
			setResultCode(Activity.RESULT_OK);
		}
	}
}
