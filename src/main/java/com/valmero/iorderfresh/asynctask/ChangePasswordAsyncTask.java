/*
 * Posts the member id with the new and old passwords while a non-cancellable wait dialog is
 * showing. The reply is then reduced to a true/false outcome plus a message for the listener.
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
 * Sets a new password for the member in AppPreferences.getAppUserid. The server's message goes
 * to the listener, with true only for an OK reply.
 */
public class ChangePasswordAsyncTask extends AsyncTask<Void, Void, String> {
	private Context ctx;
	private String newPassword;
	/**
	 * Stays empty unless the two-password constructor is used; it is sent as OldPassword either
	 * way.
	 */
	private String oldPassword = "";
	private FBMeAsyncTask.OnTaskComplete listener;
	ProgressDialog pd;

	/**
	 * ctx must be able to show a ProgressDialog, such as an Activity, because onPreExecute opens
	 * one with it.
	 */
	public ChangePasswordAsyncTask(Context _ctx, String newPassword, FBMeAsyncTask.OnTaskComplete listener) {
		this.ctx = _ctx;
		this.newPassword = newPassword;
		this.listener = listener;
	}

	/** With the current password, which the server checks. */
	public ChangePasswordAsyncTask(Context _ctx, String oldPassword, String newPassword, FBMeAsyncTask.OnTaskComplete listener) {
		this(_ctx, newPassword, listener);
		this.oldPassword = oldPassword;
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
			jsonObject.accumulate("NewPassword", newPassword);
			jsonObject.accumulate("OldPassword", oldPassword);
			result = Methods.read(Methods.jsonPost("https://api.shop.example/IOFCustomers.svc/ChangePassword", jsonObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Closed before the listener runs, so the listener always starts with the wait dialog
		// gone.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		Log.e("ChangePassword", "RES :: " + result);
		try {
			JSONObject main = new JSONObject(result);
			String code = main.getString("Code");
			String msg = main.getString("Message");
			boolean status = main.getBoolean("Status");
			// Status true and a Code of "OK" in any case give true. A reply with Status true but
			// any other code gives false with the server's message.
			listener.onTaskCompleted(status && code.equalsIgnoreCase("OK"), msg);
		} catch (Exception e) {
			// Reached for an empty or unparsable reply, including the empty result of a failed
			// call, and for a reply missing Code, Message or Status.
			e.printStackTrace();
			listener.onTaskCompleted(false, "Please try again.");
		}
	}
}
