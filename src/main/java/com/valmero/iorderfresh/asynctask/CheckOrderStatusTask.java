/*
 * Posts the member and order ids while a wait dialog is showing. Only the status code from the
 * reply's Payload is passed to the listener. On any failure the listener is not called, and a
 * retry dialog is shown instead.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;

import org.json.JSONObject;

/**
 * Asks for the state of one order. The listener gets Payload.OrderStatusCode: "0" while the order
 * can still be edited or cancelled, "1" cancelled or unknown, "2" delivered, "3" past the cut-off.
 */
public class CheckOrderStatusTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private final CheckOrderStatusTaskFinishedListener finishedListener;
	private String orderId;
	ProgressDialog pd;

	public CheckOrderStatusTask(Context _ctx, CheckOrderStatusTaskFinishedListener finishedListener, String orderId) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
		this.orderId = orderId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd = new ProgressDialog(ctx);
		pd.setMessage("Please wait...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(ctx));
			jsonObject.accumulate("OrderId", orderId);
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFOrders.svc/CheckOrderStatus", jsonObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		Log.e("CheckOrderStatus", "RES :: " + result);
		try {
			JSONObject main = new JSONObject(result);
			// These reads keep no value; they only send a reply that lacks Code, Message or Status
			// into the catch below. Status itself is not tested, so a false status with a readable
			// Payload still reaches the listener.
			main.getString("Code");
			main.getString("Message");
			main.getBoolean("Status");
			JSONObject payload = main.getJSONObject("Payload");
			// The code is handed over in the parameter named message.
			finishedListener.onCheckOrderTaskFinished(payload.getString("OrderStatusCode"));
		} catch (Exception e) {
			e.printStackTrace();
			// Covers the empty result of a failed call, as well as a missing Payload or
			// OrderStatusCode.
			Methods.openUtilityDialog(ctx, "Please try again.");
		}
	}

	public interface CheckOrderStatusTaskFinishedListener {
		void onCheckOrderTaskFinished(String message);
	}
}
