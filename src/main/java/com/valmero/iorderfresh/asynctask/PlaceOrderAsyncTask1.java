/*
 * Places a one-time order. onPreExecute shows a progress dialog, doInBackground posts the shared
 * cart from AppUtils.automap as JSON and returns the raw reply body, and onPostExecute closes the
 * dialog and parses that reply. Fields present in the reply's Payload are copied into static
 * AppUtils amounts and messages. The listener then gets success only when Status is true and Code
 * equals OK, ignoring case.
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

public class PlaceOrderAsyncTask1 extends AsyncTask<Void, Void, String> {
	Context ctx;
	int slotId;
	/**
	 * Receives the outcome on the main thread; every call to it in onPostExecute is null-checked,
	 * so either constructor accepts a null listener.
	 */
	FBMeAsyncTask.OnTaskComplete listener;
	/**
	 * Stays null when the three-argument constructor is used.
	 */
	String addressType;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; the null and isShowing checks avoid
	 * dismissing a dialog that is absent or already closed.
	 */
	ProgressDialog pd;
	/**
	 * Call this constructor to place one time order.
	 */
	public PlaceOrderAsyncTask1(Context context,
			FBMeAsyncTask.OnTaskComplete listener, int slotId) {
		this.ctx = context;
		this.listener = listener;
		this.slotId = slotId;
	}

	/**
	 * Call this constructor to place one time order.
	 */
	public PlaceOrderAsyncTask1(Context context,
			FBMeAsyncTask.OnTaskComplete listener, int slotId, String addressType) {
		this.ctx = context;
		this.listener = listener;
		this.slotId = slotId;
		this.addressType = addressType;
	}

	@Override
	protected String doInBackground(Void... params) {
		return validatePlaceOrder(ctx);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd = new ProgressDialog(ctx);
		pd.setMessage("Please Wait...");
		// Non-cancelable, so the user cannot close it while the request runs; only onPostExecute
		// dismisses it.
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * Builds the order JSON, posts it synchronously and returns the body. On any exception it
	 * returns the empty string it started with, which onPostExecute cannot parse as JSON and so
	 * reports as a failure.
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
			jsonObject.accumulate("DeviceInfo", "Android," + AppUtils.BRAND
					+ " " + AppUtils.MODEL);
			jsonObject.accumulate("AppVersion", AppUtils.VERSION);
			jsonObject.accumulate("orderDate", AppUtils.date);
			jsonObject.accumulate("Days", "");
			jsonObject.accumulate("TimeSlotId", slotId);
			jsonObject.accumulate("AddressType", addressType);
			// With online payment the order is sent as NotConfirmed; otherwise an empty status is
			// sent.
			if (AppUtils.PAY_ONLINE) {
				jsonObject.accumulate("OrderStatus", "NotConfirmed");
			} else {
				jsonObject.accumulate("OrderStatus", "");
			}

			JSONArray productsArray = new JSONArray();
			for (Integer key : AppUtils.automap.keySet()) {
				Product product = AppUtils.automap.get(key);
				JSONObject item = new JSONObject();
				item.accumulate("ProductId", product.getProductId());
				item.accumulate("OrderType", "O");
				// A positive order size wins; otherwise the selected quantity is used. For
				// example, ordersize 0 with selectedQuantity 2 sends Quantity 2.
				if (product.getOrdersize() > 0) {
					item.accumulate("Quantity", product.getOrdersize());
				} else {
					item.accumulate("Quantity", product.getSelectedQuantity());
				}

				productsArray.put(item);
			}
			jsonObject.accumulate("ProductList", productsArray);
			String json = jsonObject.toString();
			Log.w("DANGEROrderPlace", json);
			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("User-Agent", AppUtils.userAgent);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			// A null stream yields a marker string that is not JSON, so it also ends in a failure
			// callback.
			if (inputStream != null)
				result = Methods.convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(pd!=null && pd.isShowing()){
			pd.dismiss();
		}
		Log.e("DANGER", "Result One-time :: " + result);
		String msg = "";
		try {
			// A null result skips every branch below, so in that case the listener is never
			// called.
			if (result != null) {
				JSONObject main = new JSONObject(result);
				// Code is read before Message, so a reply without Code reaches the catch with msg
				// still empty, while a reply missing only Status reports the server's Message.
				String code = main.getString("Code");
				msg = main.getString("Message");
				boolean status = main.getBoolean("Status");
				// Each Payload field below is copied only when present. A present but unreadable
				// value resets its static to 0 or empty, and an absent one leaves the value from
				// an earlier order untouched.
				if (main.has("Payload")) {
					JSONObject payload = main.getJSONObject("Payload");
					if (payload.has("CollectableAmount")) {
						try {
							double amt = payload
									.getDouble("CollectableAmount");
							AppUtils.collectableAmount = amt;
						} catch (Exception e) {
							AppUtils.collectableAmount = 0;
						}
					}
					if (payload.has("CreditUsed")) {
						try {
							double amt = payload.getDouble("CreditUsed");
							AppUtils.creditUsedAmount = amt;
						} catch (Exception e) {
							AppUtils.creditUsedAmount = 0;
						}
					}

					if (payload.has("CashBalance")) {
						try {
							double amt = payload.getDouble("CashBalance");
							AppUtils.cashBalanceAmount = amt;
						} catch (Exception e) {
							AppUtils.cashBalanceAmount = 0;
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

					if (payload.has("OrderId")) {
						try {
							int amt = payload.getInt("OrderId");
							AppUtils.orderId = amt;
						} catch (Exception e) {
							AppUtils.orderId = 0;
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
					if (payload.has("OrderMessage")) {
						try {
							String message = payload.getString("OrderMessage");
							AppUtils.creditmsg = message;
						} catch (Exception e) {
							AppUtils.creditmsg = "";
						}
					}

					if (payload.has("HandlingMessage")) {
						try {
							String message = payload
									.getString("HandlingMessage");
							AppUtils.handlingmsg = message;
						} catch (Exception e) {
							AppUtils.handlingmsg = "";
						}
					}

					if (payload.has("PromoCode")) {
						try {
							String message = payload
									.getString("PromoCode");
							AppUtils.promocode = message;
						} catch (Exception e) {
							AppUtils.promocode = "";
						}
					}

					// A Payload without PromoCode is treated like one with an empty PromoCode.
					if (!payload.optString("PromoCode").isEmpty()) {
						if (payload.has("OfferMessage")) {
							try {
								String message = payload
										.getString("OfferMessage");
								AppUtils.promomsg = message;
								// With a PromoCode, isPromoValid changes only when OfferMessage is
								// present. An empty PromoCode clears promomsg and isPromoValid.
								AppUtils.isPromoValid = true;
							} catch (Exception e) {
								AppUtils.promomsg = "";
								AppUtils.isPromoValid = false;
							}
						}
					} else {
						AppUtils.promomsg = "";
						AppUtils.isPromoValid = false;
					}
				}

				// Both conditions must hold: Status true with Code "ok" in any letter case
				// succeeds, while Status true with any other code fails with the server message.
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
			// Any JSON error, including a non-JSON body or a Payload that is not an object,
			// reports failure with whatever msg was read before the error.
			if (listener != null) {
				listener.onTaskCompleted(false, msg);
			}
		}
	}
}
