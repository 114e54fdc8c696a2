/*
 * Creates an order of type A through CreateCustomerOrder. doInBackground sends the member id,
 * AppUtils.autodate, the selected weekday indexes as a comma list and the cart from
 * AppUtils.automap, then returns the raw reply. When Status is true and Code is OK, onPostExecute
 * clears the shared cart and day list, records an autoship order in preferences and reports
 * success, leaving AppUtils.autodate as it was. Other replies report failure with the server
 * message.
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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacenewautoorderAsyncTask extends AsyncTask<Void, Void, String> {
	Context ctx;
	FBMeAsyncTask.OnTaskComplete listener;

	public PlacenewautoorderAsyncTask(Context context,
			FBMeAsyncTask.OnTaskComplete listener) {
		this.ctx = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		return validatePlaceOrder(ctx);
	}

	/**
	 * Returns the response body, or the empty string if any step throws, which onPostExecute then
	 * reports as "Please try again.".
	 */
	public String validatePlaceOrder(Context context) {
		String result = "";
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost(
					"https://api.shop.example/IOFOrders.svc/CreateCustomerOrder");
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("refMembershipId",
					AppPreferences.getAppUserid(ctx));
			Log.e("date", AppUtils.autodate);
			jsonObject.accumulate("orderDate", AppUtils.autodate);
			jsonObject.accumulate("Days", getCommaSeperatedDays());

			JSONArray productsArray = new JSONArray();
			for (Integer key : AppUtils.automap.keySet()) {
				Product product = AppUtils.automap.get(key);
				JSONObject item = new JSONObject();
				item.accumulate("ProductId", product.getProductId());
				item.accumulate("OrderType", "A");
				// Order size is sent unchanged, so a product with order size 0 is posted with
				// Quantity 0.
				item.accumulate("Quantity", product.getOrdersize());
				productsArray.put(item);
			}
			jsonObject.accumulate("ProductList", productsArray);
			String json = jsonObject.toString();

			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null)
				result = Methods.convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Each index is written in list order with a comma before all but the first; for example, [0,
	 * 6] gives "0,6", and a null or empty list gives "".
	 */
	private Object getCommaSeperatedDays() {
		String daysString = "";
		List<Integer> days = AppUtils.autoselectedDaysIndexes;
		if (days != null) {
			for (int i = 0; i < days.size(); i++) {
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
		if (result != null) {
			try {
				JSONObject main = new JSONObject(result);
				// A missing Code, Message or Status, or a non-JSON body, goes to the catch and
				// reports "Please try again." instead of a server message.
				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				if (status && code.equalsIgnoreCase("OK")) {
					AppUtils.automap.clear();
					AppUtils.autoselectedDaysIndexes.clear();
					// Set only on success, after the shared lists are cleared and before the
					// listener runs.
					AppPreferences.setAutoshipOrder(ctx, true);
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
