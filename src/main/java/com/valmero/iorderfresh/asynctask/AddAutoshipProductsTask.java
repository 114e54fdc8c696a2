/*
 * Builds one JSON request from the shared product map and posts it in the background, then settles
 * the outcome on the main thread. The map is read on the worker thread. It is emptied on the main
 * thread only after an OK reply, so a failed call leaves the pending products in place.
 */
package com.valmero.iorderfresh.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.dao.Product;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds the products in AppUtils.automap to the member's auto-ship basket (MySingleton.selected_autoship
 * when one is selected). The caller's wait dialog closes in the listener, which is therefore always
 * called; success moves the products from AppUtils.automap into AppUtils.automapbasket.
 */
public class AddAutoshipProductsTask extends AsyncTask<Void, Void, String> {
	Context ctx;
	FBMeAsyncTask.OnTaskComplete listener;

	public AddAutoshipProductsTask(Context context, FBMeAsyncTask.OnTaskComplete listener) {
		this.ctx = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Stays empty when building or sending the request fails. new JSONObject("") then throws
		// in onPostExecute, and the listener gets false with the retry message.
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(ctx));
			// Without a selected basket, the request carries no BasketId field at all.
			if (MySingleton.selected_autoship != null && !MySingleton.selected_autoship.equals("")) {
				jsonObject.accumulate("BasketId", MySingleton.selected_autoship);
			}
			JSONArray productsArray = new JSONArray();
			// The map keys themselves are not sent; each entry sends only its product id and order
			// size, marked active.
			for (Integer key : AppUtils.automap.keySet()) {
				Product product = AppUtils.automap.get(key);
				JSONObject item = new JSONObject();
				item.accumulate("ProductId", product.getProductId());
				item.accumulate("Quantity", product.getOrdersize());
				item.accumulate("IsActive", "Y");
				productsArray.put(item);
			}
			jsonObject.accumulate("AutoshipProductList", productsArray);
			String json = jsonObject.toString();
			Log.e("REQ", json);
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFCustomers.svc/AddAutoshipProducts", json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.w("AUTO", "ADD :: " + result);
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			String msg = main.getString("Message");
			boolean status = main.getBoolean("Status");
			// Needs both the Status flag and a Code of "OK" in any letter case; otherwise the
			// server's Message goes to the listener and automap is kept.
			if (status && code.equalsIgnoreCase("OK")) {
				// The basket screen shows AppUtils.automapbasket: the added quantities join it as on the server.
				for (Product product : AppUtils.automap.values()) {
					// A product already held with quantity 2 and added again with 3 ends up at 5.
					// A product not yet in the basket is put in as the same object automap held.
					Product held = AppUtils.automapbasket.get(product.getProductId());
					if (held != null) {
						held.setOrdersize(held.getOrdersize() + product.getOrdersize());
					} else {
						AppUtils.automapbasket.put(product.getProductId(), product);
					}
				}
				// Cleared only after the merge, so the products just added are not sent again by
				// the next call.
				AppUtils.automap.clear();
				listener.onTaskCompleted(true, msg);
			} else {
				listener.onTaskCompleted(false, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onTaskCompleted(false, "Please try again.");
		}
	}
}
