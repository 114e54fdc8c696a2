/*
 * Downloads banners with a GET request and keeps those whose OSType contains "Android" or "ALL".
 * It sorts them by LookupValue into an image list and a text list for a listener. onPreExecute
 * creates the two lists, doInBackground fetches the raw text through validatehistoryList, and
 * onPostExecute parses it. Each branch of onPostExecute calls onBannerTaskFinished once, with null
 * lists and the server message or an empty string when something fails. A network exception
 * cancels the task, so onCancelled reports null lists and shows a retry dialog instead.
 */
package com.valmero.iorderfresh.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Banner;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAsyncTask extends AsyncTask<Void, Void, String> {

	private ArrayList<Banner> imageBannerList;

	private ArrayList<Banner> textBannerList;

	private final BannerTaskFinishedListener finishedListener;

	public BannerAsyncTask(Context _ctx,
			BannerTaskFinishedListener finishedListener) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
	}

	private Context ctx;

	@Override
	protected String doInBackground(Void... params) {
		return validatehistoryList(ctx);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.w("DANGER:Banner", result);

		if (result != null) {
			try {

				JSONObject main = new JSONObject(result);
				String Code = main.getString("Code");
				String Message = main.getString("Message");
				boolean Status = main.getBoolean("Status");
				if (Status == true && Code.equalsIgnoreCase("OK")) {
					JSONArray c = main.getJSONArray("Payload");
					// An empty Payload reports null lists rather than empty ones, so the listener
					// must handle null even when the server answered OK.
					if (c.length() > 0) {
						for (int i = 0; i < c.length(); i++) {
							JSONObject jsonObject = (JSONObject) c.get(i);
							
							Banner banner = new Banner();
							banner.setAndroidImage(jsonObject
									.getString("AndroidImage"));
							banner.setBannerDetails(jsonObject
									.getString("BannerDetails"));
							banner.setBannerTitle(jsonObject
									.getString("BannerTitle"));
							banner.setBannnerType(jsonObject
									.getString("LookupValue"));
							banner.setNavigationKey(jsonObject
									.getString("navigation_key"));
							// Banners for other platforms are dropped, and so are types other than
							// exactly "Text Banner" or "Image Banner" (case-sensitive); a missing
							// OSType key throws and ends in the catch below.
							if (jsonObject.getString("OSType").contains("Android") || jsonObject.getString("OSType").contains("ALL")) {
								if (banner.getBannnerType().equals("Text Banner")) {
									textBannerList.add(banner);
								} else if (banner.getBannnerType().equals(
										"Image Banner")) {
									imageBannerList.add(banner);
								}
							}
						}
						// Both lists can still be empty here when every banner was filtered out,
						// unlike the null lists sent for an empty Payload.
						finishedListener.onBannerTaskFinished(imageBannerList,
								textBannerList, Message);
					} else {
						finishedListener.onBannerTaskFinished(null,null,Message);
					}
				} else {
					finishedListener.onBannerTaskFinished(null, null, Message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				finishedListener.onBannerTaskFinished(null, null, "");
			} catch (Exception e) {
				e.printStackTrace();
				finishedListener.onBannerTaskFinished(null, null, "");
			}
		} else {
			finishedListener.onBannerTaskFinished(null, null, "");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		imageBannerList = new ArrayList<Banner>();
		textBannerList = new ArrayList<Banner>();
	}

	public interface BannerTaskFinishedListener {
		void onBannerTaskFinished(ArrayList<Banner> imagelist,
				ArrayList<Banner> textlist, String msg);
	};

	public String validatehistoryList(Context context) {
		String result = "";
		InputStream inputStream = null;

		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpGet httpGet = new HttpGet("https://api.grocer.example/Generics.svc/GetBanners");
			HttpResponse httpResponse = httpclient.execute(httpGet);
			inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null) {
				result = Methods.convertInputStreamToString(inputStream);
			} else {
				result = "Did not work!";
			}

		} catch (Exception e) {
			e.printStackTrace();
			// After cancel, AsyncTask skips onPostExecute and calls onCancelled, which handles the
			// failure.
			this.cancel(true);
		}

		return result;

	}

	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		// Runs on the main thread, so the listener and the dialog below are handled there, just as
		// in onPostExecute.
		finishedListener.onBannerTaskFinished(null, null, "");
		Log.e("BannerAsyncTask", "error");
		Methods.openUtilityDialog(ctx, "Please try again");
	}
}
