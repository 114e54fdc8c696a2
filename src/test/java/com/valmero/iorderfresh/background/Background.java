package com.valmero.iorderfresh.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valmero.iorderfresh.Accounts;
import com.valmero.iorderfresh.MySingleton;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: pushes as GCM delivers them from the app's sender, the notifications shown, and the backend's admin calls. */
final class Background {

	private Background() {
	}

	/** The app server's own push: Message, Title and time. */
	static void appPush(String title, String message) {
		Bundle data = new Bundle();
		data.putString("Title", title);
		data.putString("Message", message);
		data.putString("time", "10:15");
		deliver(data);
	}

	/** A push of the SDK's server: its JSON under "message", with "source":"QG". */
	static void qgPush(JSONObject payload) throws Exception {
		Bundle data = new Bundle();
		data.putString("message", payload.put("source", "QG").toString());
		deliver(data);
	}

	/** One at a time: the receiver has the push before the next is sent; the services it starts run at the next settle. */
	private static void deliver(Bundle data) {
		GoogleCloudMessaging.deliverMessage(RuntimeEnvironment.getApplication(), MySingleton.GCM_SENDER_ID, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** POST /admin/catalog: adds or changes a row of one of the catalogue's lists. */
	static void catalog(String list, JSONObject row) throws Exception {
		Accounts.post("http://api.shop.example/admin/catalog", new JSONObject().put("List", list).put("Row", row));
	}
}
