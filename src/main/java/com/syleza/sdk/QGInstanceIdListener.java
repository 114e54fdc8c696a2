/*
 * When the instance ID token is refreshed, starts GcmNotificationIntentService with the GCM
 * register action so that registration runs again.
 */
package com.syleza.sdk;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Override IID to fetch token whenever refreshed.
 */
public class QGInstanceIdListener extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(getApplicationContext(), GcmNotificationIntentService.class);
        intent.setAction(Constants.GCM_REGISTER_ACTION);
        getApplicationContext().startService(intent);
    }
}
