package com.syleza.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One look of a push notification: title, message and an optional image, posted under the
 * payload's notificationId. An animation posts several frames under the same id in turn. A
 * "basic" frame alerts (sound, vibration, lights); the other frames only replace its content.
 */
class AnimationFrame {
    final GcmNotificationIntentService service;
    final NotificationManager notificationManager;
    final String type;
    private JSONObject content;
    private Bitmap image;

    AnimationFrame(GcmNotificationIntentService service, NotificationManager notificationManager, String type) {
        this.service = service;
        this.notificationManager = notificationManager;
        this.type = type;
    }

    /**
     * Keys: notificationId, title, message, image (URL), deepLink, qgPayload. The image is
     * fetched here, so show() does no network work.
     */
    void setContent(JSONObject content) {
        this.content = content;
        String url = content.optString("image", "");
        if (!url.equals("")) {
            try {
                this.image = ImageLoader2.loadBitmap(service, url, Constants.QG_INAPP_KEY);
            } catch (IOException e) {
                SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, Constants.GCM_TAG, "image not loaded: %s", e);
            }
        }
    }

    void show() {
        String title = content.optString("title", "");
        String message = content.optString("message", "");
        int notificationId = content.optInt(Constants.NOTIFICATION_ID_KEY);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(Constants.QG_TAG,
                    service.getApplicationInfo().loadLabel(service.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(service, Constants.QG_TAG);
        } else {
            builder = new Notification.Builder(service);
        }
        int icon = service.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(service, notificationId, buildClickIntent(notificationId),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if ("basic".equals(type)) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        if (image != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(image).setSummaryText(message));
        } else {
            builder.setStyle(new Notification.BigTextStyle().bigText(message));
        }
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * The deepLink (ACTION_VIEW, kept inside this app), or else the app's launch intent; the
     * qgPayload keys become extras.
     */
    private Intent buildClickIntent(int notificationId) {
        String packageName = service.getPackageName();
        String deepLink = content.optString(Constants.DEEP_LINK_KEY, "");
        Intent intent;
        if (!deepLink.equals("")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(packageName);
        } else {
            intent = service.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN).setPackage(packageName);
            }
        }
        JSONObject payload = content.optJSONObject(Constants.QG_PAYLOAD_KEY);
        if (payload != null) {
            try {
                intent.putExtras(SdkUtils.jsonToBundle(payload));
            } catch (JSONException | IllegalArgumentException e) {
                SdkUtils.logFormatted(LogLevel.INCLUDE_LOCAL_DEBUG, Constants.GCM_TAG, "qgPayload not passed: %s", e);
            }
        }
        intent.putExtra(Constants.NOTIFICATION_ID_KEY, notificationId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }
}
