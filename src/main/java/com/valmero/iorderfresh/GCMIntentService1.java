/*
 * Handles an incoming cloud message: when its extras carry a non-empty Message, it records the
 * message in the local database and posts a system notification. The notification opens the Splash
 * screen. onHandleIntent opens the shared database before checking the message. The database is
 * then closed exactly once, either inside sendNotification or at the end when no notification was
 * posted. The wakeful broadcast is completed in every case, after the work is done.
 */
package com.valmero.iorderfresh;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valmero.iorderfresh.db.DbManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GCMIntentService1 extends IntentService {

	public GCMIntentService1() {
		super("GcmIntentService");
	}

	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	@Override
	protected void onHandleIntent(Intent intent) {
		// The database stays open until sendNotification has inserted the row. Because of that,
		// the close is deferred on the notified path.
		DbManager.getInstance().openDatabase();
		boolean notified = false;
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (extras != null && !extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {


			// Post notification of received message.
			if(extras!=null && extras.containsKey("Message") && !extras.getString("Message").equals("")) {

					sendNotification(extras.getString("Message"),extras.getString("Title"),extras.getString("time"));
					notified = true;

			}
		}
		// When no notification was posted, sendNotification never ran. Its close did not happen,
		// so the database is closed here instead.
		if (!notified) {
			DbManager.getInstance().closeDatabase();
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		NotificationRec.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg, String title, String time) {

		// insert notification content
		Calendar mydate = Calendar.getInstance();
		// The stored date is one day after now. For example, a message received on 03/14 at
		// 10:00:00 is saved as 03/15/… 10:00:00 in the device's default locale.
		mydate.add(Calendar.DAY_OF_MONTH,1);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
		String date = sdf.format(mydate.getTime());
		// The row is written and the database closed before the notification is built. As a
		// result, the open/close pair is finished even if posting the notification fails.
		DbManager.getInstance().insertNotification("",title , msg, date, time, "1");
		DbManager.getInstance().closeDatabase();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Launcher-style action and category plus the NOTIFICATION extra let Splash tell that it
		// was started from this notification.
		Intent intent = new Intent(this, Splash.class);
		intent.putExtra("ACTION", "NOTIFICATION");
		intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
		intent.setAction(android.content.Intent.ACTION_MAIN);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(msg)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE|Notification.DEFAULT_ALL) /*Requires VIBRATE permission*/;
		mBuilder.setContentIntent(contentIntent);
		// The fixed id 1010 means each new message replaces the notification still showing from
		// the previous one, rather than stacking.
		mNotificationManager.notify(1010, mBuilder.build());
	}

}
