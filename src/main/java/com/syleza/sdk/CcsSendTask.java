/*
 * Sends an upstream message to GCM on a background thread. The constructor captures the context,
 * message id, sender id, url and info object, and doInBackground sends them. The message goes to
 * the sender id's GCM address, and its data Bundle holds the url and the info serialized as a JSON
 * string. The info must be non-null because toString is called on it. An IOException during the
 * send is logged and dropped, so the message is not retried.
 */
package com.syleza.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Task to send the message to GCM Servers.
 */

final class CcsSendTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final String messageId;
    final String senderId;
    final String url;
    final JSONObject info;

    CcsSendTask(Context context, String messageId, String senderId, String url, final JSONObject info) {
        this.context = context;
        this.messageId = messageId;
        this.senderId = senderId;
        this.url = url;
        this.info = info;
    }

    protected Void sendMessage(Void... messages) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        SdkUtils.log(LogLevel.GCM, Constants.GCM_TAG, "CCS");
        SdkUtils.logFormatted(LogLevel.GCM, Constants.GCM_TAG, "senderId", senderId);
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("info", info.toString());
        try {
            // The message id passed here identifies the upstream message to GCM.
            gcm.send(senderId + "@gcm.googleapis.com", messageId, data);
        } catch (IOException e) {
            SdkUtils.logFormatted(LogLevel.DEVELOPER_ERRORS, Constants.REQUESTS_TAG, "IOException: %s", e);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... messages) {
        return sendMessage(messages);
    }
}
