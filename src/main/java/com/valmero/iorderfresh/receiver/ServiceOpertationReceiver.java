package com.valmero.iorderfresh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class which is used to receive data update signal from br-cast and intent services.
 *
 */
public class ServiceOpertationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		context.sendBroadcast(new Intent("IOF_SERVICE"));
	}

}
