/*
 * Posts a request to remove a promo code from the current order and updates shared order state in
 * AppUtils from the reply. The JSON body combines the stored member id, AppUtils.orderId, and the
 * promo code and order amount given to the constructor. onPostExecute reads the first Payload
 * object, stores its CollectableAmount in AppUtils.collectableAmount and clears AppUtils.promomsg.
 * It then passes the reply's Status to the listener. Any failure in doInBackground cancels the
 * task, so only the dialog is dismissed and the listener is not called.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RemovePromoCodeTask extends AsyncTask<Void, Void, String> {
	
	private Activity activity;
	private ProgressDialog pd;
	private String promocode;
	private double order_amt;
	
	public interface RemovePromoCodeListener {
		void onRemovePromoCodeTaskComplete(boolean status);
	}
	
	private RemovePromoCodeListener listener;
	
	public RemovePromoCodeTask(Activity activity, String promo, double amt, RemovePromoCodeListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.promocode = promo;
		this.order_amt = amt;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd = new ProgressDialog(activity);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");
		pd.show();
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		// Starts as null; only a readable response body replaces it.
		String result = null;
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost("https://api.shop.example/Generics.svc/RemovePromoCode");
			JSONObject jsonObject = new JSONObject();
			// On a fresh object each accumulate call behaves like put, giving one value per key.
			jsonObject.accumulate("MembershipId",
					AppPreferences.getAppUserid(activity));
			jsonObject.accumulate("OrderId",
					AppUtils.orderId);
			jsonObject.accumulate("PromoCode",
					promocode);
			jsonObject.accumulate("OrderAmount",
					order_amt);
			String json = jsonObject.toString();
			
			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			// The User-Agent comes from shared AppUtils state, so it must be set before this task
			// runs.
			httpPost.setHeader("User-Agent", AppUtils.userAgent);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			InputStream is = httpResponse.getEntity().getContent();
			if (is != null) {
				result = Methods.convertInputStreamToString(is);
			} else {
				cancel(true);
			}
		} catch (Exception e) {
			// Any exception, including a failed request, cancels the task; onCancelled then runs
			// instead of onPostExecute.
			cancel(true);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		Log.e("ResPromoDetail", result);

		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		try {
			if (result != null) {
				JSONObject main = new JSONObject(result);
				JSONArray jsonArray = main.getJSONArray("Payload");
				// Payload must be a non-empty array; otherwise the exception is caught below, which
				// tells the user and never calls the listener.
				JSONObject object = jsonArray.getJSONObject(0);
				// Code and Message are read only so that a reply missing either key throws and
				// ends in the retry dialog; their values are discarded.
				main.getString("Code");
				main.getString("Message");
				boolean status = main.getBoolean("Status");
				// A present but non-numeric CollectableAmount, for example "abc", resets the
				// shared amount to 0.0. An absent key leaves the earlier value in place.
				if (object.has("CollectableAmount")) {
					try {
						double amt = object.getDouble("CollectableAmount");
						AppUtils.collectableAmount = amt;
					} catch (Exception ex) {
						AppUtils.collectableAmount = 0.0;
					}
				}
				// The offer message is cleared once the promo code is removed
				if (object.has("OfferMessage")) {
					try {
						object.getString("OfferMessage");
						AppUtils.promomsg = "";
					} catch (Exception ex) {
						AppUtils.promomsg = "";
					}
				}
				
				// The listener is optional. It receives Status alone, whatever Code says, so a
				// false status still counts as a completed call.
				if (this.listener != null) {
					this.listener.onRemovePromoCodeTaskComplete(status);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parsing errors show a retry dialog instead of notifying the listener.
			Methods.openUtilityDialog(activity, "Please try again.");
		}
	}
	
	@Override
	protected void onCancelled(String result) {
		// Cancellation only closes the dialog; the caller gets no callback and the shared AppUtils
		// values stay unchanged.
		super.onCancelled(result);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
