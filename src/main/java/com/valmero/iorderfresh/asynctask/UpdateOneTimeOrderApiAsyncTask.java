/*
 * Sends the products in AppUtils.automap to the server as the contents of the one-time order being
 * edited, then copies the billing figures from the reply into static AppUtils fields. onPreExecute
 * clears the minimum-order and credit-percentage values and shows a progress dialog the user
 * cannot cancel. doInBackground posts the request. onPostExecute dismisses the dialog, applies the
 * payload and reports the status and message to the listener. Callers read the AppUtils values
 * after onUpdateFinished, and those values reflect this reply only where the payload carried them.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOneTimeOrderApiAsyncTask extends
		AsyncTask<Void, Void, String> {

	private Context ctx;
	private final UpdateOrderTaskFinishedListener finishedListener;

	public UpdateOneTimeOrderApiAsyncTask(Context _ctx,
			UpdateOrderTaskFinishedListener finishedListener) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
	}
	/**
	 * Created in onPreExecute and dismissed first thing in onPostExecute, before any parsing.
	 */
	ProgressDialog pd;
	@Override
	protected String doInBackground(Void... params) {
		return validateCancelOrder(ctx, AppPreferences.getuserid(ctx), AppUtils.orderId
				+ "");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		Log.e("DANGER", "Update result :: " + result);
		try {
			// A null result ends here without calling the listener. The empty string returned
			// after a request error fails to parse and reports the generic failure message
			// instead.
			if (result != null) {
				JSONObject main = new JSONObject(result);
				main.getString("Code");
				String msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				if (status) {
					// Every field is optional. A missing key leaves the earlier AppUtils value
					// untouched, while a value that cannot be read as the expected type resets it
					// to 0 or the empty string; for example, a CashBalance of "abc" gives 0, but
					// "12.5" gives 12.5.
					if (main.has("Payload")) {
						JSONObject payload = main.getJSONObject("Payload");
						if (payload.has("MinOrderAmt")) {
							AppUtils.minorder = payload.getDouble("MinOrderAmt");
						}
						if (payload.has("CreditUsedPercentage")) {
							AppUtils.CreditUsedPercentage = payload
									.getDouble("CreditUsedPercentage");
						}
						if (payload.has("CollectableAmount")) {
							try {
								double amt = payload.getDouble("CollectableAmount");
								AppUtils.collectableAmount = amt;
							}catch (Exception e){
								AppUtils.collectableAmount =0;
							}
						}
						if (payload.has("CreditUsed")) {
							try {
								double amt = payload.getDouble("CreditUsed");
								AppUtils.creditUsedAmount = amt;
							}catch (Exception e){
								AppUtils.creditUsedAmount =0;
							}
						}
						if (payload.has("CashBalance")) {
							try {
								double amt = payload.getDouble("CashBalance");
								AppUtils.cashBalanceAmount = amt;
							}catch (Exception e){
								AppUtils.cashBalanceAmount =0;
							}
						}
						if (payload.has("OrderAmount")) {
							try {
								double amt = payload.getDouble("OrderAmount");
								AppUtils.orderAmount = amt;
							} catch (Exception e) {
								AppUtils.orderAmount = 0;
							}
						}
						if (payload.has("DeliveryTime")) {
							try {
								String time = payload.getString("DeliveryTime");
								AppUtils.slottime = time;
							} catch (Exception e) {
								AppUtils.slottime = "";
							}
						}
						if (payload.has("DeliveryCharges")) {
							try {
								double amt = payload.getDouble("DeliveryCharges");
								AppUtils.deliverycharges = amt;
							} catch (Exception e) {
								AppUtils.deliverycharges = 0;
							}
						}
						if (payload.has("HandlingCharges")) {
							try {
								double amt = payload.getDouble("HandlingCharges");
								AppUtils.handlingcharges = amt;
							} catch (Exception e) {
								AppUtils.handlingcharges = 0;
							}
						}
						if (payload.has("HandlingMessage")) {
							try {
								String message = payload.getString("HandlingMessage");
								AppUtils.handlingmsg = message;
							} catch (Exception e) {
								AppUtils.handlingmsg = "";
							}
						}
						if (payload.has("PromoCode")) {
							try {
								String message = payload.getString("PromoCode");
								AppUtils.promocode = message;
							} catch (Exception e) {
								AppUtils.promocode = "";
							}
						}
							// optString yields the empty string for a missing PromoCode, so a
							// reply without one clears the promo message and validity. A non-empty
							// code with no OfferMessage leaves both as they were.
							if (!payload.optString("PromoCode").isEmpty()) {
								if (payload.has("OfferMessage")) {
									try {
										String message = payload.getString("OfferMessage");
										AppUtils.promomsg = message;
										AppUtils.isPromoValid = true;
									} catch (Exception e) {
										AppUtils.promomsg = "";
										AppUtils.isPromoValid = false;
									}
									
								}
							} else {
								AppUtils.promomsg="";
								AppUtils.isPromoValid = false;
							}
					}
					// Reached for any true status, whether or not a Payload came back.
					finishedListener.onUpdateFinished(status, msg);
				} else {
					finishedListener.onUpdateFinished(status, msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			finishedListener.onUpdateFinished(false, "Something went wrong. Please try again.");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Only these two values are reset here; the other AppUtils figures keep earlier values
		// unless the reply overwrites them.
		AppUtils.minorder = 0;
		AppUtils.CreditUsedPercentage = 0;
		pd = new ProgressDialog(ctx);
		pd.setMessage("Please wait...");
		pd.setCancelable(false);
		pd.show();

	}

	/**
	 * Builds the body from the membership and order ids held in AppPreferences plus the products
	 * in AppUtils.automap. A failed request is logged and returns the empty string.
	 */
	public String validateCancelOrder(Context context, String MembershipId,
			String OrderId) {
		String result = "";
		InputStream inputStream = null;
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost("https://api.shop.example/IOFOrders.svc/UpdateOneTimeOrder_V6");
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("MembershipId",
					AppPreferences.getAppUserid(ctx));
			jsonObject.accumulate("OrderId",
					AppPreferences.getEditingOneTimeOrderId(ctx));
			
				JSONArray productsArray = new JSONArray();
				// Entries follow the map's key-set order, each marked IsActive "Y"; an empty map
				// sends an empty OneTimeProductList.
				for (Integer key : AppUtils.automap.keySet()) {
					Product product = AppUtils.automap.get(key);
					JSONObject item = new JSONObject();
					item.accumulate("ProductId", product.getProductId());
					item.accumulate("Quantity", product.getOrdersize());
					item.accumulate("IsActive", "Y");
					productsArray.put(item);
				}
				jsonObject.accumulate("OneTimeProductList", productsArray);
			String json = jsonObject.toString();
			Log.e("REQ", json);
			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null)
				result = Methods.convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
		} catch (Exception e) {
			Log.e("REQ", "Update order request failed", e);
		}
		return result;
	}
	
	public interface UpdateOrderTaskFinishedListener {
		public abstract void onUpdateFinished(boolean status, String message);
	}
}
