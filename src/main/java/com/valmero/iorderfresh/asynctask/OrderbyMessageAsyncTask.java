/*
 * Posts the member id and the given text in the background behind a progress dialog the user
 * cannot dismiss. On the UI thread it closes the dialog and turns the reply's Code, Message and
 * Status into one listener call.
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
 * Sends a free-text order for the member. The server's message goes to the listener, with true
 * only for an OK reply.
 */
public class OrderbyMessageAsyncTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private String message;
	private FBMeAsyncTask.OnTaskComplete listener;
	ProgressDialog pd;

	public OrderbyMessageAsyncTask(Context _ctx, FBMeAsyncTask.OnTaskComplete listener, String message) {
		this.ctx = _ctx;
		this.listener = listener;
		this.message = message;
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
		// Returned as "" when the post fails, which makes the parse in onPostExecute throw.
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("MembershipId", AppPreferences.getAppUserid(ctx));
			jsonObject.accumulate("Message", message);
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFOrders.svc/OrderByMessage", jsonObject.toString()));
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
		Log.e("OrderbyMessage", "RES :: " + result);
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			String msg = main.getString("Message");
			boolean status = main.getBoolean("Status");
			// For example, Status true with Code "ok" gives true. Status false gives false but
			// still passes the server's own Message.
			listener.onTaskCompleted(status && code.equalsIgnoreCase("OK"), msg);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onTaskCompleted(false, "Please try again.");
		}
	}
}
