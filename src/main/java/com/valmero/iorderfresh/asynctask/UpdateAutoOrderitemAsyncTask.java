/*
 * Sends the autoship basket kept in AppUtils to the server and records the order limits it
 * returns. onPreExecute resets AppUtils.minorder and CreditUsedPercentage to 0.0, so a failed
 * reply cannot leave earlier values in place. doInBackground posts the member id, the selected day
 * indexes joined by commas, and each basket product's id and quantity. When an id is given, it
 * also sends an active flag for each product. onPostExecute copies MinOrderAmt,
 * CreditUsedPercentage and DeliveryCharges from the Payload into AppUtils and reports the outcome
 * to an FBMeAsyncTask.OnTaskComplete listener.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;
import com.valmero.iorderfresh.util.MyHttpClient;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAutoOrderitemAsyncTask extends AsyncTask<Void, Void, String> {

	ProgressDialog pDialog;
	Context ctx = null;
	FBMeAsyncTask.OnTaskComplete listener;
	/**
	 * Product id to deactivate. With a negative value, no item in the request carries an IsActive
	 * field.
	 */
	int id;

	public UpdateAutoOrderitemAsyncTask(Context ctx,
			FBMeAsyncTask.OnTaskComplete listener, int id) {
		this.ctx = ctx;
		this.listener = listener;
		this.id = id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// These two shared values are cleared before the request, so readers see 0.0 unless the
		// reply supplies new ones. DeliveryCharges is not reset here.
		AppUtils.minorder = 0.0;
		AppUtils.CreditUsedPercentage = 0.0;
		pDialog = new ProgressDialog(ctx);
		pDialog.setMessage("Please Wait...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String result = validatePlaceOrder(ctx);
		return result;
	}

	/**
	 * This method never cancels the task; on an exception it returns "". onPostExecute then fails
	 * to parse that and reports "Please try again." to the listener.
	 */
	public String validatePlaceOrder(Context context) {
		String result = "";
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost("https://api.shop.example/IOFCustomers.svc/UpdateAutoshipProduct_V3");

			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("MembershipId",
					AppPreferences.getAppUserid(ctx));
			jsonObject.accumulate("Days", getCommaSeperatedDays());

			JSONArray productsArray = new JSONArray();

			// Items are sent in the map's key-set order; each key maps to a Product, read for its
			// id and order size.
			for (Integer key : AppUtils.automapbasket.keySet()) {

				Product product = AppUtils.automapbasket.get(key);

				JSONObject item1 = new JSONObject();

				item1.accumulate("ProductId", product.getProductId());
				item1.accumulate("Quantity", product.getOrdersize());

				// When an id is given, that product is deactivated and the rest stay active
				if (id >= 0) {
					if (id == product.getProductId()) {
						item1.accumulate("IsActive", "N");
					}else {
						item1.accumulate("IsActive", "Y");
					}
				}

				productsArray.put(item1);
			}

			jsonObject.accumulate("AutoshipProductList", productsArray);

			String json = jsonObject.toString();
			Log.w("REQ", json);

			StringEntity se = new StringEntity(json);

			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			HttpResponse httpResponse = httpclient.execute(httpPost);

			InputStream is = httpResponse.getEntity().getContent();

			if (is != null) {
				result = Methods.convertInputStreamToString(is);
			} else {
				result = "Did not work!";
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the Days value from AppUtils.autoselectedDaysIndexesbasket. Example: [1, 3, 5]
	 * becomes "1,3,5", and a null or empty list becomes "".
	 */
	private Object getCommaSeperatedDays() {
		String daysString = "";

		List<Integer> days = AppUtils.autoselectedDaysIndexesbasket;
		if (days != null) {
			for (int i = 0; i < days.size(); i++) {
				// A comma goes in only once something has been appended, so the string never
				// starts with a separator.
				if (!daysString.equals("")) {
					daysString += ",";
				}
				daysString += String.valueOf(days.get(i));
			}
		}

		return daysString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		Log.w("RES", result);
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}

		if (result != null) {

			try {
				JSONObject main = new JSONObject(result);
				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				// Payload is optional, but when present it must be a JSON object or getJSONObject
				// throws into the catch below. Each of its three fields updates AppUtils only when
				// present.
				if (main.has("Payload")) {
					JSONObject payload = main.getJSONObject("Payload");
					if (payload.has("MinOrderAmt")) {
						AppUtils.minorder = payload.getDouble("MinOrderAmt");
					}
					if (payload.has("CreditUsedPercentage")) {
						AppUtils.CreditUsedPercentage = payload
								.getDouble("CreditUsedPercentage");
					}
					if (payload.has("DeliveryCharges")) {
						AppUtils.deliverycharges = payload
								.getDouble("DeliveryCharges");
					}
				}
				// The shared values above are stored even when the status is false. Success needs
				// Status true and a Code of "OK" in any case.
				if (status && code.equalsIgnoreCase("OK")) {
					listener.onTaskCompleted(true, msg);
				} else {
					listener.onTaskCompleted(false, msg);
				}
			} catch (JSONException e) {
				listener.onTaskCompleted(false, "Please try again.");

			}
		}
	}

}
