/*
 * Sends the stored member id, AppUtils.orderId and the fixed payment mode "COD", behind a progress
 * dialog the user cannot dismiss. onPostExecute writes the reply's payload values into static
 * AppUtils fields before calling the listener, so the listener can read them as soon as it runs.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;
import com.valmero.iorderfresh.util.Methods;

import org.json.JSONObject;

/**
 * Confirms the order AppUtils.orderId as cash on delivery. AppUtils.oneTime_Status gets the
 * Payload's PreviousStatus, the status the order had before ("NotConfirmed" or ""), which the
 * caller uses to word its popup, and AppUtils.collectableAmount its CollectableAmount. A failure
 * is shown here as well.
 */
public class UpdateOrderStatusTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private final UpdateOrderListener finishedListener;
	ProgressDialog pd;

	public UpdateOrderStatusTask(Context _ctx, UpdateOrderListener finishedListener) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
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
			// Read on the background thread when the task runs, not when it is constructed.
			jsonObject.accumulate("OrderId", AppUtils.orderId);
			jsonObject.accumulate("PaymentMode", "COD");
			String json = jsonObject.toString();
			Log.e("REQ", json);
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFOrders.svc/UpdateOrderStatus", json));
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
		Log.e("UpdateOrderStatus", "RES :: " + result);
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			String msg = main.getString("Message");
			// Combines both checks. For example, Status true with Code "FAIL" gives false and no
			// payload values are read.
			boolean status = main.getBoolean("Status") && code.equalsIgnoreCase("OK");
			// Reset before the payload is read, so a reply without PreviousStatus leaves "" rather
			// than an earlier run's value. collectableAmount is not reset and keeps its earlier
			// value when the key is absent.
			AppUtils.oneTime_Status = "";
			if (status && main.has("Payload")) {
				JSONObject payload = main.getJSONObject("Payload");
				if (payload.has("PreviousStatus")) {
					AppUtils.oneTime_Status = payload.getString("PreviousStatus");
				}
				if (payload.has("CollectableAmount")) {
					AppUtils.collectableAmount = payload.getDouble("CollectableAmount");
				}
			}
			// On failure the message dialog opens first, then the listener is called.
			if (!status) {
				Methods.openUtilityDialog(ctx, msg);
			}
			finishedListener.onTaskFinished(status, msg);
		} catch (Exception e) {
			e.printStackTrace();
			Methods.openUtilityDialog(ctx, "Please try again.");
			finishedListener.onTaskFinished(false, "Please try again.");
		}
	}

	public interface UpdateOrderListener {
		/**
		 * result is true only for Status true with Code "OK".
		 */
		void onTaskFinished(boolean result, String message);
	}
}
