/*
 * Fetches the money breakdown for the current order from a JSON POST endpoint and copies its
 * fields into static fields of AppUtils for other code to read. onPreExecute shows a blocking
 * progress dialog. doInBackground posts the stored member id and AppUtils.orderId and returns the
 * response text. onPostExecute closes the dialog, reads the first element of "Payload" and then
 * calls the listener. A request failure becomes cancel(true), so onCancelled closes the dialog and
 * reports onTaskFailed instead.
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
import org.json.JSONObject;

public class GetOrderAmountDetails extends AsyncTask<Void, Void, String> {
	private ProgressDialog pd;
	private Activity activity;
	private GetOrderAmountListener listener;

	public GetOrderAmountDetails(Activity activity, GetOrderAmountListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// onPreExecute runs on the thread that calls execute, so the task has to be started from
		// the UI thread for this dialog to be created and shown.
		pd = new ProgressDialog(activity);
		// The user cannot dismiss the dialog; it is closed only in onPostExecute or onCancelled.
		pd.setCancelable(false);
		pd.setMessage("Please wait...");
		pd.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Stays null when the stream is null or an exception is thrown; in both cases cancel(true)
		// has been called, so onCancelled(null) runs instead of onPostExecute.
		String result = null;
		try {
			HttpClient httpclient = new MyHttpClient().getInstance();
			HttpPost httpPost = new HttpPost("https://api.shop.example/IOFOrders.svc/CollectableAmtNotConfirmedOrder_V4");
			JSONObject jsonObject = new JSONObject();
			// On a fresh object, accumulate acts like put, because each key is added only once.
			jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(activity));
			// AppUtils.orderId is read here on the background thread, so it has to be set before
			// execute is called.
			jsonObject.accumulate("OrderId", AppUtils.orderId);//orderId

			String json = jsonObject.toString();
			Log.w("reading order amount", json);
			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("User-Agent", AppUtils.userAgent);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			HttpResponse httpResponse = httpclient.execute(httpPost);

			InputStream inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null) {
				result = Methods.convertInputStreamToString(inputStream);
			} else {
				// After cancel, AsyncTask calls onCancelled instead of onPostExecute once this
				// method returns.
				cancel(true);
			}

		} catch (Exception e) {
			cancel(true);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		Log.e("ResOrderDetail", s);
		Log.e("Amt", "" + AppUtils.orderValue);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		if (s != null) {
			try {
				// Only the first Payload entry is read; a missing or empty array throws and ends
				// in onTaskFailed.
				JSONObject object = new JSONObject(s).getJSONArray("Payload").getJSONObject(0);
				// Each field is guarded by has(). A missing key leaves the previous static value
				// untouched, while a present but non-numeric value such as "abc" resets it to 0.
				if (object.has("CollectableAmount")) {
					try {
						AppUtils.collectableAmount = object.getDouble("CollectableAmount"); //collectibles
					} catch (Exception excep) {
						AppUtils.collectableAmount = 0;
					}
				}

				if (object.has("CreditUsed")) {
					try {
						AppUtils.creditUsedAmount = object.getDouble("CreditUsed");
					} catch (Exception excep) {
						AppUtils.creditUsedAmount = 0;
					}
				}

				if (object.has("CashBalance")) {
					try {
						AppUtils.cashBalanceAmount = object.getDouble("CashBalance");//cashbalance
					} catch (Exception excep) {
						AppUtils.cashBalanceAmount = 0;
					}
				}

				if (object.has("OrderAmount")) {
					try {
						AppUtils.orderAmount = object.getDouble("OrderAmount");
					} catch (Exception excep) {
						AppUtils.orderAmount = 0;
						excep.printStackTrace();
					}
				}

				if (object.has("CreditUsedPercentage")) {
					try {
						AppUtils.CreditUsedPercentage = object.getDouble("CreditUsedPercentage");
					} catch (Exception excep) {
						AppUtils.CreditUsedPercentage = 0;
					}
				}

				if (object.has("OrderMessage")) {
					try {
						AppUtils.creditmsg = object.getString("OrderMessage");
					} catch (Exception exc) {
						AppUtils.creditmsg = "";
					}
				}

				if (object.has("DeliveryCharges")) {
					try {
						AppUtils.deliverycharges = object.getDouble("DeliveryCharges");
					} catch (Exception excp) {
						AppUtils.deliverycharges = 0;
					}
				}

				if (object.has("HandlingMessage")) {
					try {
						AppUtils.handlingmsg = object.getString("HandlingMessage");
					} catch (Exception exc) {
						AppUtils.handlingmsg = "";
					}
				}

				// Unlike the other fields, the promo code is reset to "" when the key is absent,
				// so a code from an earlier order is not kept.
				if (object.has("PromoCode")) {
					try {
						AppUtils.promocode = object.getString("PromoCode");
					} catch (Exception exc) {
						AppUtils.promocode = "";
					}
				} else {
					AppUtils.promocode = "";
				}

				// optString gives "" for a missing key, so the message and isPromoValid are
				// cleared unless a non-empty code is present. With a code but no OfferMessage,
				// both keep their previous values.
				if (!object.optString("PromoCode").isEmpty()) {
					if (object.has("OfferMessage")) {
						try {
							AppUtils.promomsg = object.getString("OfferMessage");
							AppUtils.isPromoValid = true;
						} catch (Exception exc) {
							AppUtils.promomsg = "";
							AppUtils.isPromoValid = false;
						}
					}
				} else {
					AppUtils.promomsg = "";
					AppUtils.isPromoValid = false;
				}

				if (object.has("HandlingCharges")) {
					try {
						AppUtils.handlingcharges = object.getDouble("HandlingCharges");
					} catch (Exception excp) {
						AppUtils.handlingcharges = 0;
					}
				}

				// The listener is called only after every field has been written, so its callback
				// can read the AppUtils values directly.
				if (listener != null) {
					listener.onTaskComplete();
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onTaskFailed();
				}
			}
		} else {
			if (listener != null) {
				listener.onTaskFailed();
			}
		}
	}

	@Override
	protected void onCancelled(String s) {
		super.onCancelled(s);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		if (listener != null) {
			listener.onTaskFailed();
		}
	}

	public interface GetOrderAmountListener {
		void onTaskComplete();

		void onTaskFailed();
	}

}
