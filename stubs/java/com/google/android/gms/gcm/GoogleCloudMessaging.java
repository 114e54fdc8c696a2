// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging): a push arrives as the RECEIVE broadcast the manifest's receiver gets; upstream messages are only logged.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_EVENT = "send_event";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    /** The broadcast a push arrives as. */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static final String TAG = "GCM";
    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /** The kind of a received push intent: MESSAGE_TYPE_MESSAGE unless it says otherwise; null for other intents. */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /** An upstream message to the app server; there is no GCM connection here, so it is only logged. */
    public void send(String to, String msgId, Bundle data) throws IOException {
        if (to == null) {
            throw new IllegalArgumentException("Missing 'to'");
        }
        if (msgId == null) {
            throw new IllegalArgumentException("Missing 'msgId'");
        }
        Log.i(TAG, "upstream message " + msgId + " to " + to + " not sent: " + data);
    }

    /**
     * Stand-in hook, not part of the real API: delivers a push from sender {@code from} to this
     * app, as GCM does, as an ordered broadcast of {@link #ACTION_RECEIVE} with category and
     * package set to the app's package, the data as extras and the sender in "from".
     */
    public static void deliverMessage(Context context, String from, Bundle data) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.addCategory(pkg);
        intent.setPackage(pkg);
        if (data != null) {
            intent.putExtras(data);
        }
        intent.putExtra("from", from);
        context.sendOrderedBroadcast(intent, null);
    }
}
