/*
 * Builds the update from shared static fields in AppUtils (automap, autodate,
 * autoselectedDaysIndexes, plus version and device values) and posts it in the background with
 * AppUtils.userAgent as the User-Agent. On an OK reply it clears that shared selection. There is
 * no progress dialog here. The caller fills the AppUtils fields before execute, and they are read
 * only when doInBackground runs.
 */
package com.valmero.iorderfresh.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Updates the member's existing recurring order ("A") with the products in AppUtils.automap,
 * from AppUtils.autodate on the days in AppUtils.autoselectedDaysIndexes. The outcome goes to
 * listener as "message@Aft", as in PlaceautoorderAsyncTask; the caller's dialog is closed there.
 */
public class UpdateAutoOrderAsyncTask extends AsyncTask<Void, Void, String> {
	/**
	 * Only used to read and write preferences, since this task shows no dialog of its own.
	 */
	Context ctx;
	FBMeAsyncTask.OnTaskComplete listener;

	public UpdateAutoOrderAsyncTask(Context context, FBMeAsyncTask.OnTaskComplete listener) {
		this.ctx = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("refMembershipId", AppPreferences.getAppUserid(ctx));
			jsonObject.accumulate("orderDate", AppUtils.autodate);
			jsonObject.accumulate("Days", getCommaSeperatedDays());
			jsonObject.accumulate("TimeSlotId", 1); // 1 , by default.
			jsonObject.accumulate("AppVersion", AppUtils.VERSION);
			jsonObject.accumulate("DeviceInfo", "Android," + AppUtils.BRAND + " " + AppUtils.MODEL);

			JSONArray productsArray = new JSONArray();
			// One ProductList entry per map entry. The map keys themselves are not sent, only each
			// Product's id and ordersize, each marked "A".
			for (Integer key : AppUtils.automap.keySet()) {
				Product product = AppUtils.automap.get(key);
				JSONObject item = new JSONObject();
				item.accumulate("ProductId", product.getProductId());
				item.accumulate("OrderType", "A");
				item.accumulate("Quantity", product.getOrdersize());
				productsArray.put(item);
			}
			jsonObject.accumulate("ProductList", productsArray);

			HttpPost httpPost = Methods.jsonPost("https://api.shop.example/IOFOrders.svc/UpdateAutoshipOrder", jsonObject.toString());
			httpPost.setHeader("User-Agent", AppUtils.userAgent);
			result = Methods.read(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** Joins the day indexes with commas, so [1, 3, 5] gives "1,3,5". */
	private String getCommaSeperatedDays() {
		String daysString = "";
		List<Integer> days = AppUtils.autoselectedDaysIndexes;
		// A null list gives "", which is sent as an empty Days value.
		if (days != null) {
			for (int i = 0; i < days.size(); i++) {
				// A comma goes before every day except the first, so there is never a leading or
				// trailing comma.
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
		Log.w("AUTO", "UPDATE :: " + result);
		// Starts at 0 so every failure path still sends "message@0".
		int Aft = 0;
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			String msg = main.getString("Message");
			boolean status = main.getBoolean("Status");
			if (status && code.equalsIgnoreCase("OK")) {
				// Read before any state is cleared. If Payload or Aft is missing, the catch sends
				// "Please try again.@0" and leaves the selection intact.
				Aft = main.getJSONObject("Payload").getInt("Aft");
				// Stores autodate before it is blanked below; doing these two steps in the other
				// order would store "".
				AppPreferences.setNextDate(ctx, AppUtils.autodate);
				// Clears the shared selection, including AppUtils.date, so the next order starts
				// empty. This happens only on success.
				AppUtils.automap.clear();
				AppUtils.autoselectedDaysIndexes.clear();
				AppUtils.date = "";
				AppUtils.autodate = "";
				listener.onTaskCompleted(true, msg + "@" + Aft);
			} else {
				listener.onTaskCompleted(false, msg + "@" + Aft);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onTaskCompleted(false, "Please try again." + "@" + Aft);
		}
	}
}
