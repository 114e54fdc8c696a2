package com.syleza.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does the SDK's background work, one intent at a time:
 * <ul>
 * <li>get_user_details: sends the device details (and, if tracked, email and location) to "profiles";</li>
 * <li>qgGcmRegister: fetches the registration token and sends it to "profiles";</li>
 * <li>QG (from QGGcmListenerService) or a raw GCM RECEIVE intent (from a WakefulBroadcastReceiver):
 * a push. A QG push carries its JSON under "message" with "source":"QG": an in-app campaign
 * ("qginapp": true) goes to InAppManager, anything else is stored and shown as a notification,
 * animated when it has an "animation" object. Any other push is the app's own: it goes on to the
 * app's GCM services, those its manifest gives the RECEIVE intent filter outside this SDK.</li>
 * </ul>
 */
public class GcmNotificationIntentService extends IntentService {

    /**
     * Set while an AnimationTask cycles frames; clearing it stops the animation.
     */
    static volatile boolean animationRunning = false;

    private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

    NotificationManager notificationManager;

    public GcmNotificationIntentService() {
        super("GcmNotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String action = intent.getAction();
            SdkUtils.logFormatted(LogLevel.GCM, Constants.GCM_TAG, "action %s", action);
            if (Constants.GET_USER_DETAILS_ACTION.equals(action)) {
                sendUserDetails();
            } else if (Constants.GCM_REGISTER_ACTION.equals(action)) {
                SdkUtils.generateGcmId(getApplicationContext(), SdkUtils.getStoredSenderId(this));
            } else if (Constants.QG_TAG.equals(action) || GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(
                    GoogleCloudMessaging.getInstance(this).getMessageType(intent))) {
                handlePush(intent.getExtras());
            }
        } catch (Exception e) {
            SdkUtils.logFormatted(LogLevel.DEVELOPER_ERRORS, Constants.GCM_TAG, "Error in handling %s: %s", intent, e);
        } finally {
            // Releases the wake lock of an intent started by a WakefulBroadcastReceiver; a no-op
            // for the others.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void sendUserDetails() throws JSONException {
        Context ctx = getApplicationContext();
        SharedPreferences settings = SdkUtils.getSettings(ctx);
        QG qg = QG.getInstance(ctx);
        JSONObject details = SdkUtils.getDeviceDetails(ctx);
        if (settings.getBoolean(Constants.TRACK_LOCATION_KEY, false)) {
            Location location = getLastLocation(ctx);
            if (location != null) {
                details.put("location", new JSONObject()
                        .put("latitude", location.getLatitude())
                        .put("longitude", location.getLongitude()));
            }
        }
        qg.logDataPoint("profiles", details);
        if (settings.getBoolean(Constants.TRACK_EMAIL_KEY, false) && SdkUtils.hasPermission(ctx, "GET_ACCOUNTS")) {
            Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
            if (accounts.length > 0) {
                qg.setQgEmail(accounts[0].name);
            }
        }
    }

    private Location getLastLocation(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            if (SdkUtils.hasPermission(ctx, "ACCESS_FINE_LOCATION")
                    && SdkUtils.isProviderEnabled(LocationManager.GPS_PROVIDER, lm)) {
                Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    return location;
                }
            }
            if ((SdkUtils.hasPermission(ctx, "ACCESS_COARSE_LOCATION") || SdkUtils.hasPermission(ctx, "ACCESS_FINE_LOCATION"))
                    && SdkUtils.isProviderEnabled(LocationManager.NETWORK_PROVIDER, lm)) {
                return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, Constants.GCM_TAG, "no location: %s", e);
        }
        return null;
    }

    private void handlePush(Bundle extras) throws JSONException {
        if (extras == null) {
            return;
        }
        String message = extras.getString("message");
        if (message != null && QG.isQGMessage(message)) {
            handleQgPayload(new JSONObject(message));
            return;
        }
        Intent appPush = new Intent(RECEIVE_ACTION).setPackage(getPackageName());
        String sdkPackage = getClass().getPackage().getName() + ".";
        for (ResolveInfo info : getPackageManager().queryIntentServices(appPush, 0)) {
            if (!info.serviceInfo.name.startsWith(sdkPackage)) {
                // wakeful, as the push came: the app's service releases the wake lock when done
                WakefulBroadcastReceiver.startWakefulService(this, new Intent(appPush).putExtras(extras)
                        .setClassName(getPackageName(), info.serviceInfo.name));
            }
        }
    }

    private void handleQgPayload(JSONObject json) throws JSONException {
        if (json.optBoolean(Constants.QG_INAPP_KEY)) {
            InAppManager.getInstance(getApplication()).onCampaignReceived(json);
            return;
        }
        Context ctx = getApplicationContext();
        int notificationId = json.optInt(Constants.NOTIFICATION_ID_KEY);
        QG qg = QG.getInstance(ctx);
        qg.setNotificationAndTime(Constants.LAST_NOTIFICATION_KEY, notificationId);
        qg.logEvent("notification_received", new JSONObject().put(Constants.NOTIFICATION_ID_KEY, notificationId));
        NotificationStorage.storeNotification(ctx, json);

        if (json.optJSONObject("animation") != null) {
            animationRunning = true;
            new AnimationTask(this).execute(json);
        } else {
            AnimationFrame frame = new AnimationFrame(this, notificationManager, "basic");
            frame.setContent(json);
            frame.show();
        }
    }

    /**
     * One frame per entry of the payload's notificationList; each entry's keys override the
     * payload's (for instance another "image" or "message").
     */
    List<AnimationFrame> getAnimationFrames(JSONObject json) throws JSONException {
        List<AnimationFrame> frames = new ArrayList<AnimationFrame>();
        JSONArray list = json.optJSONArray(Constants.NOTIFICATION_LIST_KEY);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject content = new JSONObject(json.toString());
            JSONObject frameJson = list.getJSONObject(i);
            for (Iterator<String> keys = frameJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                content.put(key, frameJson.get(key));
            }
            AnimationFrame frame = new AnimationFrame(this, notificationManager, "frame");
            frame.setContent(content);
            frames.add(frame);
        }
        return frames;
    }
}
