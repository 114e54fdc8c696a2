/*
 * Runs one cancel request in three steps. onPreExecute shows a progress dialog that cannot be
 * dismissed by the user. doInBackground builds the request from the stored member id, orderType
 * and tag and posts it. onPostExecute closes the dialog and reads the Code/Message/Status reply.
 * Every outcome, including an empty or unreadable reply, ends in a listener call with an empty
 * NextOrder, the same orderType and 0.
 */
package com.valmero.iorderfresh.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valmero.iorderfresh.dao.NextOrder;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.Methods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancels the member's orders of orderType ("A" auto-ship, "O" one-time, "All" both) for the next
 * days given in tag, or permanently when tag is "0". Success reaches the listener as "M@message";
 * a failure reaches the listener as false with the bare message, which it shows.
 */
public class MutlipleCancelOrderApiAsyncTask extends AsyncTask<Void, Void, String> {
	/**
	 * Used both to host the progress dialog and to read the member id from preferences, so it must
	 * be a Context that can show a dialog.
	 */
	private Context ctx;
	private final CancelOrderApiAsyncTask.CancelOrderTaskFinishedListener finishedListener;
	private String orderType;
	/**
	 * Sent unchanged as the Days field of the request.
	 */
	private String tag;
	ProgressDialog pd;

	public MutlipleCancelOrderApiAsyncTask(Context _ctx,
			CancelOrderApiAsyncTask.CancelOrderTaskFinishedListener finishedListener, String orderType, String tag) {
		this.ctx = _ctx;
		this.finishedListener = finishedListener;
		this.orderType = orderType;
		this.tag = tag;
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
		// Stays "" when the post throws, so the JSONObject parse in onPostExecute fails and the
		// listener gets "Please try again.".
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("RefMembershipId", AppPreferences.getAppUserid(ctx));
			jsonObject.accumulate("OrderType", orderType);
			jsonObject.accumulate("Days", tag);
			String json = jsonObject.toString();
			Log.w("DANGER", " MULTIPLE CANCEL REQUEST :: " + json);
			result = Methods.read(Methods.jsonPost("https://api.grocer.example/IOFCustomers.svc/CustomerMultipleOrderCancelRequest", json));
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
		Log.e("DANGER", "MULTIPLE CANCEL RESPONSE :: " + result);
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			String msg = main.getString("Message");
			boolean status = main.getBoolean("Status");
			// Success needs Status true and Code "OK" in any case. For example, Status true with
			// Code "ERR" takes the failure path and passes the server's Message as it is.
			if (status && code.equalsIgnoreCase("OK")) {
				finishedListener.onTaskFinished(true, new NextOrder(), "M@" + msg, orderType, 0);
			} else {
				finishedListener.onTaskFinished(false, new NextOrder(), msg, orderType, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			finishedListener.onTaskFinished(false, new NextOrder(), "Please try again.", orderType, 0);
		}
	}
}
