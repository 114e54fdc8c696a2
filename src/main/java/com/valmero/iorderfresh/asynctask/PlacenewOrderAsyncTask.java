/*
 * Submits a one-time order to CreateCustomerOrder. doInBackground sends the member id,
 * AppUtils.date, empty Days and the cart from AppUtils.automap with OrderType O and each product's
 * order size, then returns the raw reply. On a successful reply, onPostExecute resets the shared
 * date, cart and day list, starts GetProfileAsyncTask with the same listener and shows a toast. In
 * that case this task does not call the listener itself.
 */
package com.valmero.iorderfresh.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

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

public class PlacenewOrderAsyncTask extends AsyncTask<Void, Void, String> {
	Context ctx;
	FBMeAsyncTask.OnTaskComplete listener;

	public PlacenewOrderAsyncTask(Context context,
			FBMeAsyncTask.OnTaskComplete listener) {
		this.ctx = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		return validatePlaceOrder(ctx);
	}

	/**
	 * Sets no User-Agent header and sends no device or version fields. On any exception the error
	 * is logged and the empty string is returned.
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
			jsonObject.accumulate("orderDate", AppUtils.date);
			jsonObject.accumulate("Days", "");
			
			JSONArray productsArray = new JSONArray();
			for (Integer key : AppUtils.automap.keySet()) {
				Product product = AppUtils.automap.get(key);
				JSONObject item = new JSONObject();
				item.accumulate("ProductId", product.getProductId());
				item.accumulate("OrderType", "O");
				// Quantity is the order size even when it is zero; no fallback to the selected
				// quantity is made here.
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
			Log.e("autoorder", "CreateCustomerOrder request failed", e);
		}
		return result;
	}

	/**
	 * Joins AppUtils.autoselectedDaysIndexes with commas in list order; for example, [2, 4] gives
	 * "2,4", and a null or empty list gives "".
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
		Log.e("autoorder", result);
		// A null result leaves the listener uncalled; an empty or non-JSON result lands in the
		// catch and reports "Please try again.".
		if (result != null) {
			try {
				JSONObject main = new JSONObject(result);
				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				if (status && code.equalsIgnoreCase("OK")) {
					// Shared state is cleared before the profile task starts, so the next order
					// begins with an empty cart and no date.
					AppUtils.date="";
					AppUtils.automap.clear();
					AppUtils.autoselectedDaysIndexes.clear();
				// The listener is handed to this task rather than called here on success.
				new GetProfileAsyncTask(ctx,listener,"login").execute();
					Toast.makeText(ctx, "Order Placed successfully", Toast.LENGTH_LONG).show();
				} else {
					listener.onTaskCompleted(false, msg);
				}
			} catch (JSONException e) {

				listener.onTaskCompleted(false, "Please try again.");
			}
		}
	}

}
