package com.valmero.iorderfresh;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.iid.InstanceID;
import com.syleza.sdk.QG;
import com.valmero.iorderfresh.dao.LocationModel;
import com.valmero.iorderfresh.db.DBHelper;
import com.valmero.iorderfresh.db.DbManager;
import com.valmero.iorderfresh.util.AppPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The application: holds the shared typeface, the Volley image loader, the analytics trackers and
 * the values that screens hand on to each other (sign-up pincode and localities, chosen autoship basket).
 */
public class MySingleton extends Application {

	/** The push SDK's app id and the GCM sender id: the code names neither, so both are placeholders. */
	public static final String QG_APP_ID = "YOUR_QG_APP_ID";
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	public enum TrackerName {
		APP_TRACKER
	}

	public static Typeface typeface;
	public static String pincode;
	public static List<LocationModel> locationModelList = new ArrayList<LocationModel>();
	public static String selected_autoship = "";

	private static MySingleton instance;
	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		typeface = Typeface.DEFAULT;
		DbManager.initializeInstance(new DBHelper(this, "IOF.sqlite"), this);
		// The push and in-app SDK (Splash's onStart opens its session), and this install's GCM
		// registration id, which login and sign-up send as the device id.
		QG.getInstance(this, QG_APP_ID, GCM_SENDER_ID);
		new GcmRegisterTask().execute(this);
	}

	private static class GcmRegisterTask extends AsyncTask<Context, Void, Void> {
		@Override
		protected Void doInBackground(Context... ctx) {
			try {
				AppPreferences.setID(ctx[0], InstanceID.getInstance(ctx[0]).getToken(GCM_SENDER_ID, "GCM", null));
			} catch (IOException e) {
				Log.w("GCM", "no registration id: " + e);
			}
			return null;
		}
	}

	public static synchronized MySingleton getInstance(Context ctx) {
		if (instance == null) {
			instance = (MySingleton) ctx.getApplicationContext();
		}
		return instance;
	}

	public synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			RequestQueue queue = Volley.newRequestQueue(this);
			imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	public synchronized Tracker getTracker(TrackerName name) {
		if (!trackers.containsKey(name)) {
			trackers.put(name, GoogleAnalytics.getInstance(this).newTracker(name.name()));
		}
		return trackers.get(name);
	}
}
