/*
 * Fetches promotional offers with a GET request on a background thread while a non-cancelable
 * progress dialog is shown, then parses the JSON reply on the UI thread. onPreExecute shows the
 * dialog, doInBackground gets the raw body from validatehistoryList, and onPostExecute dismisses
 * the dialog and builds Offers objects. It keeps only offers whose OSType contains "Android" or
 * "ALL" and passes them to the listener with the server message. A failed request or unparseable
 * reply goes through onCancelled instead, which hands the listener null and shows a retry dialog.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Offers;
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

public class PromotionOfferAsyncTask extends AsyncTask<Void, Void, String> {

	private Context ctx;
	private ProgressDialog pd;
	private ArrayList<Offers> offerList;
	private final PromotionOfferTaskFinishedListener finishedListener;

	public interface PromotionOfferTaskFinishedListener {
		void onPromotionOfferTaskFinished(ArrayList<Offers> offers,
				String message);
	}

	public PromotionOfferAsyncTask(Context _ctx,
			PromotionOfferTaskFinishedListener finishedListener) {
		ctx = _ctx;
		this.finishedListener = finishedListener;
	}

	@Override
	protected String doInBackground(Void... params) {
		// If the request throws, validatehistoryList calls cancel(true), so the framework runs
		// onCancelled rather than onPostExecute for this result.
		String result = validatehistoryList(ctx);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		if (result != null) {
			Log.e("OfferResult", result);
			// The list is rebuilt on every run, so the listener never sees offers from an earlier
			// run.
			offerList = new ArrayList<Offers>();
			try {
				JSONObject main = new JSONObject(result);
				// getString and getBoolean throw when a key is missing. A non-JSON body such as
				// "Did not work!" also throws, so both cases end in onCancelled.
				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				// Both checks must pass; Code is compared ignoring case, so "ok" counts, but
				// Status false with Code "OK" still yields a null list with the server message.
				if (status && code.equalsIgnoreCase("OK")) {
					JSONArray c = main.getJSONArray("Payload");
					// An empty Payload gives the listener null. A non-empty Payload where no offer
					// matches the platform filter gives it an empty list instead.
					if (c.length() > 0) {
						for (int i = 0; i < c.length(); i++) {
							// Each element must be a JSON object; anything else raises
							// ClassCastException, which the generic catch below sends to
							// onCancelled.
							JSONObject jsonObject = (JSONObject) c.get(i);
							Offers offer = new Offers();
							offer.setPromotionId(jsonObject
									.getInt("PromotionId"));
							offer.setPromoCode(jsonObject.getString("PromoCode"));
							offer.setPromoTitle(jsonObject
									.getString("PromoTitle"));
							offer.setPromoDetails(jsonObject
									.getString("PromoDetails"));
							offer.setOSType(jsonObject.getString("OSType"));
							offer.setPromoImage(jsonObject
									.getString("PromoImage"));
							// Only offers meant for Android or all platforms are kept
							if (offer.getOSType().contains("Android")
									|| offer.getOSType().contains("ALL")) {
								offerList.add(offer);
							}
						}
						finishedListener.onPromotionOfferTaskFinished(
								offerList, msg);
					} else {
						finishedListener.onPromotionOfferTaskFinished(null, msg);
					}
				} else {
					finishedListener.onPromotionOfferTaskFinished(null, msg);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				// onCancelled is called directly here rather than through cancel(). It still
				// notifies the listener with null and shows the retry dialog, and the dialog was
				// already dismissed above.
				onCancelled(result);
			} catch (Exception e1) {
				e1.printStackTrace();
				onCancelled(result);
			}
		} else {
			finishedListener.onPromotionOfferTaskFinished(null, "");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created here, on the UI thread before the request starts, which is why
		// onPostExecute and onCancelled null-check it.
		pd = new ProgressDialog(ctx);
		pd.setMessage("Please Wait...");
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * Runs on the background thread and returns the response body as text, or "" when an exception
	 * is thrown.
	 */
	public String validatehistoryList(Context context) {
		String result = "";
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpGet httpGet = new HttpGet("https://api.shop.example/Generics.svc/GetPromotion");
			HttpResponse response = httpclient.execute(httpGet);

			InputStream inputStream = response.getEntity().getContent();

			if (inputStream != null) {
				result = Methods.convertInputStreamToString(inputStream);
			} else {
				result = "Did not work!";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Marks the task cancelled; once this method returns, the framework calls onCancelled
			// with the returned "" on the UI thread.
			cancel(true);
		}
		return result;
	}

	@Override
	protected void onCancelled(String s) {
		super.onCancelled(s);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		// The listener is told with a null list and an empty message, the same shape as the
		// no-result branch of onPostExecute.
		finishedListener.onPromotionOfferTaskFinished(null, "");
		Log.e("PromotionOfferAsyncTask", "error");
		Methods.openUtilityDialog(ctx, "Please try again");
	}
}
