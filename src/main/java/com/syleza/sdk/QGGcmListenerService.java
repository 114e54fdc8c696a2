package com.syleza.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Override the default behavior of onMessageReceived.
 */
public class QGGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        // Only messages whose sender matches the stored sender id are forwarded; all others are
        // ignored.
        if (from.equals(SdkUtils.getStoredSenderId(getApplicationContext()))) {
            Intent intent = new Intent(getApplicationContext(), GcmNotificationIntentService.class);
            intent.setAction(Constants.QG_TAG);
            intent.putExtras(bundle);
            getApplicationContext().startService(intent);
        }
    }
}
