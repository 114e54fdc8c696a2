/*
 * Places an order of type A for the start date AppUtils.autodate and the weekday indexes in
 * AppUtils.autoselectedDaysIndexes, joined by commas. doInBackground posts the shared cart and
 * returns the raw reply. onPostExecute requires a Payload object carrying Aft and appends it to
 * every message as msg@Aft, so the text after @ carries that value. On success the next date is
 * saved to preferences before the shared cart, the day list and both dates are reset.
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

public class PlaceautoorderAsyncTask extends AsyncTask<Void, Void, String> {
	Context ctx;
	/**
	 * Called without a null check in onPostExecute, so callers must pass a listener.
	 */
	FBMeAsyncTask.OnTaskComplete listener;

	public PlaceautoorderAsyncTask(Context context,
			FBMeAsyncTask.OnTaskComplete listener) {
		this.ctx = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		return validatePlaceOrder(ctx);
	}

	/**
	 * Returns the response body, or the empty string when building or sending the request throws.
	 */
	public String validatePlaceOrder(Context context) {
		String result = "";
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost(
					"https://api.shop.example/IOFOrders.svc/AddCustomerOrderDetails_V7");
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("refMembershipId",
					AppPreferences.getAppUserid(ctx));
			jsonObject.accumulate("orderDate", AppUtils.autodate);
			jsonObject.accumulate("Days", getCommaSeperatedDays());
			jsonObject.accumulate("TimeSlotId", 1); // 1 , by default.
			jsonObject.accumulate("AppVersion", AppUtils.VERSION);
			jsonObject.accumulate("DeviceInfo", "Android,"+AppUtils.BRAND+" "+AppUtils.MODEL);

			JSONArray productsArray = new JSONArray();
			for (Integer key : AppUtils.automap.keySet()) {
				Product product = AppUtils.automap.get(key);
				JSONObject item = new JSONObject();
				item.accumulate("ProductId", product.getProductId());
				item.accumulate("OrderType", "A");
				item.accumulate("Quantity", product.getOrdersize());
				productsArray.put(item);
			}
			jsonObject.accumulate("ProductList", productsArray);
			String json = jsonObject.toString();

			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("User-Agent", AppUtils.userAgent);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null)
				result = Methods.convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Joins the shared day indexes in list order; for example, [1, 3, 5] gives "1,3,5", and a null
	 * or empty list gives "".
	 */
	private Object getCommaSeperatedDays() {
		String daysString = "";
		List<Integer> days = AppUtils.autoselectedDaysIndexes;
		if (days != null) {
			for (int i = 0; i < days.size(); i++) {
				// A comma goes before every entry but the first, detected by the string still
				// being empty.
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
		Log.w("AUTO", result);
		// Stays 0 until Aft is read, so a parse failure before that reports "Please try again.@0".
		int Aft = 0;
		if (result != null) {
			try {
				JSONObject main = new JSONObject(result);
				// Payload is read before Code, so a reply without a Payload object goes to the
				// JSONException branch whatever its Status.
				JSONObject payload = main.getJSONObject("Payload");

				String code = main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				Aft = payload.getInt("Aft");
				if (status && code.equalsIgnoreCase("OK")) {
					// The date must be saved here, before AppUtils.autodate is cleared below.
					AppPreferences.setNextDate(ctx, AppUtils.autodate);
					AppUtils.automap.clear();
					AppUtils.autoselectedDaysIndexes.clear();
					AppUtils.date="";
					AppUtils.autodate="";
					listener.onTaskCompleted(true, msg + "@" + Aft);
				} else {
					listener.onTaskCompleted(false, msg + "@" + Aft);
				}
			} catch (JSONException e) {

				listener.onTaskCompleted(false, "Please try again." + "@" + Aft);
			} catch (Exception e) {
				e.printStackTrace();
				listener.onTaskCompleted(false, "Please try again." + "@" + Aft);
			}
		}
		
		
	}

}
