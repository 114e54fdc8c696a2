/*
 * Submits a one-time order built from shared AppUtils state and copies the returned amounts and
 * order id back into AppUtils. doInBackground serialises the user id, device info, app version,
 * AppUtils.date and every product in AppUtils.automap, then posts them. onPostExecute parses the
 * reply on the UI thread. The caller must fill AppUtils.automap and AppUtils.date before
 * executing. Once the listener is told the outcome, the caller can read collectableAmount,
 * creditUsedAmount, cashBalanceAmount and orderId. No progress UI is shown.
 */
package com.valmero.iorderfresh.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Product;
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
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderAsyncTask extends AsyncTask<Void, Void, String> {

	Context ctx;

	FBMeAsyncTask.OnTaskComplete listener;

	public PlaceOrderAsyncTask(Context ctx, FBMeAsyncTask.OnTaskComplete listener) {
		this.ctx = ctx;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		return validatePlaceOrder(ctx);
	}

	/**
	 * The body looks like {"refMembershipId":..., "DeviceInfo":"Android,<brand> <model>",
	 * "AppVersion":..., "orderDate":..., "Days":"", "ProductList":[...]}. Any exception is
	 * swallowed and the empty string is returned; it then fails to parse, and the listener gets
	 * "Please try again.". A response without a stream returns "Did not work!", which fails the
	 * same way.
	 */
	public String validatePlaceOrder(Context context) {
		String result = "";
		InputStream inputStream = null;

		// 1. create HttpClient
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();

			// 2. make POST request to the given URL
			HttpPost httpPost = new HttpPost("https://api.shop.example/IOFOrders.svc/"
					+ "CreateCustomerOrder");

			// 6. set json to StringEntity
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("refMembershipId",
					AppPreferences.getAppUserid(ctx));
			jsonObject.accumulate("DeviceInfo", "Android,"+AppUtils.BRAND + " "
					+ AppUtils.MODEL);
			jsonObject.accumulate("AppVersion", AppUtils.VERSION);
			jsonObject.accumulate("orderDate", AppUtils.date);
			jsonObject.accumulate("Days", "");
			JSONArray productsArray = new JSONArray();

			// Every map entry becomes a one-time line with its order size as the quantity. An
			// empty map sends an empty ProductList. Lines follow the map's own key iteration
			// order.
			for(Integer key : AppUtils.automap.keySet()) {
				Product product = AppUtils.automap.get(key);
				JSONObject item = new JSONObject();
				item.accumulate("ProductId", product.getProductId());
				item.accumulate("OrderType", "O");
				item.accumulate("Quantity", product.getOrdersize());
				productsArray.put(item);
			}

			jsonObject.accumulate("ProductList", productsArray);

			String json = jsonObject.toString();
			Log.w("DANGER", json);
			StringEntity se = new StringEntity(json);

			// 7. Set some headers to inform server about the type of the
			httpPost.setEntity(se);
			// Sends the app's user agent string alongside the JSON Accept and Content-type
			// headers.
			httpPost.setHeader("User-Agent",AppUtils.userAgent);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			// 9. receive response as inputStream
			HttpResponse httpResponse = httpclient.execute(httpPost);
			inputStream = httpResponse.getEntity().getContent();

			// 10. convert inputstream to string
			if (inputStream != null)
				result = Methods.convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
		}

		return result;

	}

	private static final String JSON_CODE = "Code";
	private static final String JSON_STATUS = "Status";
	private static final String JSON_MESSAGE = "Message";
	
	// Payload
	private static final String JSON_PAYLOAD = "Payload";
	
	
	/**
	 * Code, Message and Status are all required; if one is missing, the method throws before any
	 * payload value is copied. Payload fields are copied even when the status means failure. A
	 * null result fires no callback.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("DANGER", "Result :: " + result);
		try {
			if (result != null) {

				JSONObject main;
				main = new JSONObject(result);

				String code = main.getString(JSON_CODE);
				String msg = main.getString(JSON_MESSAGE);
				boolean status = main.getBoolean(JSON_STATUS);

				if (main.has(JSON_PAYLOAD)) {
					JSONObject payload = main.getJSONObject(JSON_PAYLOAD);

					// An absent key keeps the old AppUtils value, and a present but non-numeric
					// value sets 0. For example, "12.5" as a string becomes 12.5, because
					// getDouble accepts numeric text, while "abc" becomes 0.0.
					if (payload.has("CollectableAmount")) {
						try {
							double amt = payload.getDouble("CollectableAmount");
							AppUtils.collectableAmount = amt;
						} catch (Exception e) {
							AppUtils.collectableAmount = 0.0;
						}
					}

					if (payload.has("CreditUsed")) {
						try {
							double amt = payload.getDouble("CreditUsed");
							AppUtils.creditUsedAmount = amt;
						} catch (Exception e) {
							AppUtils.creditUsedAmount = 0.0;
						}
					}

					if (payload.has("CashBalance")) {
						try {
							double amt = payload.getDouble("CashBalance");
							AppUtils.cashBalanceAmount = amt;
						} catch (Exception e) {
							AppUtils.cashBalanceAmount = 0.0;
						}
					}

					// getInt truncates a fractional number. For example, 105.0 becomes 105.
					if (payload.has("OrderId")) {
						try {
							int amt = payload.getInt("OrderId");
							AppUtils.orderId = amt;
						} catch (Exception e) {
							AppUtils.orderId = 0;
						}
					}
				}

				// The server's own message is passed on in both outcomes. Status true with Code
				// "Ok" counts as success, since the comparison ignores case.
				if (status && code.equalsIgnoreCase("OK")) {
					if (listener != null) {
						listener.onTaskCompleted(true, msg);
					}
				} else {
					if (listener != null) {
						listener.onTaskCompleted(false, msg);
					}
				}
			}
		} catch (JSONException e) {
			if (listener != null) {
				listener.onTaskCompleted(false, "Please try again.");
			}
		}

	};

}
